package com.syvato.user.shadow

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowWebView
import java.net.URL
import kotlin.concurrent.thread

/**
 * The host part of a page load: Robolectric's WebView loads nothing, so this fetches the page (from the stand-in
 * server) and reports start, the page's <title> and finish to the clients on the main thread, as a device's WebView does.
 */
@Implements(WebView::class)
class ShadowPageWebView : ShadowWebView() {
    @RealObject
    private lateinit var real: WebView

    @Implementation
    override fun loadUrl(url: String, headers: Map<String, String>?) {
        super.loadUrl(url, headers)
        thread {
            // Only the local stand-in server is reachable from this host.
            val html = runCatching { URL(url).takeIf { it.host == "127.0.0.1" }?.readText() }.getOrNull()
            Handler(Looper.getMainLooper()).post {
                webViewClient?.onPageStarted(real, url, null)
                val title = html?.let { Regex("<title>(.*?)</title>").find(it)?.groupValues?.get(1) }
                webChromeClient?.onReceivedTitle(real, title ?: url)
                webViewClient?.onPageFinished(real, url)
            }
        }
    }
}
