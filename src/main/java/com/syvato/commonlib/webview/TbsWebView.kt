/*
 * Settings and client are fixed at construction. The client reads the listener at each event, so
 * setWebLoadListener may be called before or after loading starts, and passing null stops the
 * reports. loadPath is the entry point for loading.
 */
package com.syvato.commonlib.webview

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * WebView for the app's web pages: JavaScript and DOM storage on, links stay inside, page start
 * and finish reported to a WebLoadListener.
 */
class TbsWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    interface WebLoadListener {
        fun onPageStarted(view: WebView?, url: String?)
        fun onPageFinished(view: WebView?, url: String?)
    }

    private var webLoadListener: WebLoadListener? = null

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // super runs first, so the default handling is done before the listener hears of
                // the page.
                super.onPageStarted(view, url, favicon)
                webLoadListener?.onPageStarted(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                webLoadListener?.onPageFinished(view, url)
            }
        }
    }

    fun setWebLoadListener(listener: WebLoadListener?) {
        webLoadListener = listener
    }

    fun loadPath(path: String) {
        // An empty path is skipped, so no load starts and no callbacks fire.
        if (path.isNotEmpty()) loadUrl(path)
    }
}
