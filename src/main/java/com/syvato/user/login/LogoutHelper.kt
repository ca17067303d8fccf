/*
 * Handles signing out. logout asks for confirmation in a dialog with cancel and confirm actions.
 * Confirming sends the logout request with the current customerId. When the request succeeds, the
 * service list is cleared and goLogin runs. goLogin can also be called on its own to drop the
 * session and the cached token and return to the login screen without a server call.
 */
package com.syvato.user.login

import android.content.Context
import android.content.Intent

import androidx.lifecycle.LifecycleObserver

import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.ext.showSafe
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.utils.Cache
import com.syvato.commonlib.widget.dialog.ConfirmDialogProxy
import com.syvato.user.SDKInitHelper
import com.syvato.user.UserSession
import com.syvato.user.customerId
import com.syvato.user.main.mine.UserServiceApi

import kotlin.LazyThreadSafetyMode

/**
 * @Description 退出登录辅助类
 */
object LogoutHelper : LifecycleObserver, MainScopeDelegate {

    /**
     * The Retrofit service is created on first access, with no synchronization around that first
     * creation.
     */
    internal val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(UserServiceApi::class.java)
    }

    /**
     * 弹框确认是否退出登录
     */
    fun logout(context: Context?) {
        if (context == null) return
        val actions = arrayOf(
                ConfirmDialogProxy.cancelAction(),
                ConfirmDialogProxy.confirmAction { _, _ ->
                    logoutService(context)
                    true
                }
        )
        ConfirmDialogProxy.createCenterDialog(
                context,
                title = "确定退出登录？",
                btn = *actions
        ).showSafe()
    }

    fun goLogin(context: Context?) {
        if (context == null) return
        // 清空session
        UserSession.clear()

        Cache.put("token", "") // 清空保存在cache中的token

        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so Back
        // cannot return to screens from the signed-in session.
        Intent(context, LoginActivity::class.java).also {
            // 清空当前任务栈
            it.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(it)
        }
    }

    /**
     * 退出登录Service接口
     */
    internal fun logoutService(context: Context) {
        requestMix({
            val request = mapOf("customerId" to customerId)
            api.logout(request).check()
        }, {
            loadingType = 1
            // Navigation happens only inside the success block, so a failed logout request leaves
            // the session and token in place and stays on the current screen.
            success {
                SDKInitHelper.clearService()  //清空服务列表

                goLogin(context)
            }
        })
    }


}
