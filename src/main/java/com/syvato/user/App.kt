/*
 * Application entry point. In onCreate, when appIsRuning() holds, it registers the lifecycle
 * tracker and installs a global error intercept. The intercept turns server error codes into a
 * login redirect or a dialog shown over the tracker's current activity. It then sets up ARouter
 * and the default pull-to-refresh header, and initializes third-party SDKs only after the user has
 * agreed to the protocol.
 */
package com.syvato.user

import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter
import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.http.Errors
import com.syvato.commonlib.mvvm.vm.ExceptionHandler
import com.syvato.commonlib.mvvm.vm.ExceptionIntercept
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.login.LogoutHelper
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class App : BaseApp() {
    override fun onCreate() {
        super.onCreate()
        if (appIsRuning()) {
            if (Build.VERSION.SDK_INT >= 14) {
                // Registration is what feeds getCurrentActivity; without it, the intercept below
                // always sees a null activity.
                registerActivityLifecycleCallbacks(ActivityLifeCycleImpl.getInstance())
            }
            ExceptionHandler.setErrorIntercept(object : ExceptionIntercept {
                override fun onError(exception: Exception): Boolean {
                    if (exception is Errors.ErrorException) {
                        when (exception.code) {
                            // Codes 201 and 401 send the user to login, but the branch then falls
                            // out of the when and returns false, so the error is not marked as
                            // handled.
                            201, 401 -> {
                                LogoutHelper.goLogin(ActivityLifeCycleImpl.getInstance()?.getCurrentActivity())
                            }
                            3001 -> {
                                val appLifeCycleImpl = ActivityLifeCycleImpl.getInstance()
                                if (appLifeCycleImpl != null) {
                                    val currentActivity = appLifeCycleImpl.getCurrentActivity()
                                    if (currentActivity != null) {
                                        CommonDialog(currentActivity, "账号不存在，请联系厂家市场部开通账号", cancelable = true).showSafe()
                                    }
                                }
                                // Code 3001 counts as handled even when there is no current
                                // activity and no dialog is shown.
                                return true
                            }
                        }
                    }
                    return false
                }
            })
        }

        // ARouter.init runs on every onCreate, outside the appIsRuning check.
        ARouter.init(this)
        // Every SmartRefreshLayout without its own header gets a ClassicsHeader, and auto
        // load-more is turned off.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout: RefreshLayout ->
            layout.setEnableAutoLoadMore(false)
            ClassicsHeader(context)
        }
        SDKInitHelper.initAfterAgreeProtocol(app)
    }
}
