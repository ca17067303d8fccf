/*
 * Routed activity that shows a web page. getData stores the "urlPath" extra, or an empty string
 * when it is absent, and initView hosts a BaseWebFragment for that path in flContent.
 */
package com.syvato.user.webview

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvato.routerlibrary.user.AppRouter

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.webview.BaseWebFragment
import com.syvato.commonlib.webview.IWebPageView
import com.syvato.user.R

@Route(path = AppRouter.CommonWebActivity.PATH)
class CommonWebActivity : BaseActivity<ExtraVm>() , IWebPageView {
    private var path = ""
    override fun getAppBar(): Toolbar {
        return findViewById(com.common.download.R.id.root_tv_toolbar)
    }

    override fun getData(intent: Intent?) {
        path = intent?.getStringExtra("urlPath") ?: ""
    }

    override fun initView() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.add(R.id.flContent,BaseWebFragment.newInstance(path))
        // Lets the fragment be added even after the activity state has been saved.
        beginTransaction.commitAllowingStateLoss()
    }

    override fun setTitle(title: String) {
        // The cast selects the platform setTitle(CharSequence) overload; without it the call would
        // resolve to this String override and recurse.
        setTitle(title as CharSequence?)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_common_webview
    }
}
