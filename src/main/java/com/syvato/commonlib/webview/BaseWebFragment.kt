/*
 * Hosts a TbsWebView in a fragment. newInstance puts the URL path into the arguments, and getData
 * copies it into path. initView hooks up load events and forwards page titles to the activity.
 * onLazyLoad then loads the stored path.
 */
package com.syvato.commonlib.webview

import android.os.Bundle
import com.syvato.commonlib.R
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.fragment.BaseFragment
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

open class BaseWebFragment : BaseFragment<ExtraVm>(), TbsWebView.WebLoadListener {

    companion object {
        const val WEB_URL_PATH = "urlPath"
        fun newInstance(path: String): BaseWebFragment {
            val b = Bundle()
            b.putString(WEB_URL_PATH, path)
            return BaseWebFragment().apply {
                arguments = b
            }
        }
    }

    private var path = ""

    override fun getLayoutId(): Int = R.layout.base_fragment_webview

    override fun getData(bundle: Bundle?) {
        super.getData(bundle)
        // A missing argument leaves an empty path, and that empty path is still passed to
        // loadPath.
        path = arguments?.getString(WEB_URL_PATH) ?: ""
    }

    override fun initView() {
        view!!.findViewById<TbsWebView>(R.id.webView).setWebLoadListener(this)
        view!!.findViewById<TbsWebView>(R.id.webView)
            .setWebChromeClient(object : WebChromeClient() {
                // The title reaches the activity only if it implements IWebPageView, and a null
                // title becomes an empty string.
                override fun onReceivedTitle(p0: WebView?, title: String?) {
                    (activity as? IWebPageView)?.setTitle(title ?: "")
                }
            })
    }

    override fun onLazyLoad() {
        view!!.findViewById<TbsWebView>(R.id.webView).loadPath(path)
    }

    /**
     * Empty hooks required by WebLoadListener; because the class is open, subclasses can override
     * them.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
    }

    override fun onPageStarted(view: WebView?, url: String?) {
    }
}
