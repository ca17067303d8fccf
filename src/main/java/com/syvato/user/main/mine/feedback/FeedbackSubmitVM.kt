/*
 * Checks the feedback text and posts it with the optional mobile number through
 * UserServiceApi.saveAdvice inside requestMix; on success it shows a thank-you toast and finishes
 * whichever activity is currently in front.
 */
package com.syvato.user.main.mine.feedback

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkStatus
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.ActivityLifeCycleImpl
import com.syvato.user.main.mine.UserServiceApi

import kotlin.LazyThreadSafetyMode

class FeedbackSubmitVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * Created on first use; NONE skips synchronization, so this relies on being first touched from
     * one thread.
     */
    private val api: UserServiceApi by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(UserServiceApi::class.java)
    }

    fun feedback(message: String?, mobile: String?) {
        // Only the message is required; a null or empty message stops here with a toast and no
        // request is sent.
        if (message.isNullOrEmpty()) {
            toast("请输入意见")
            return
        }
        requestMix({
            api.saveAdvice(
                    mapOf(
                        Pair("content", message),
                        Pair("mobile", mobile),
                    )
                ).checkStatus()
        }) {
            success {
                toast("感谢您的反馈")
                // Finishes the activity that ActivityLifeCycleImpl reports as current rather than
                // a held reference, and does nothing if that is null.
                ActivityLifeCycleImpl.getInstance().getCurrentActivity()?.finish()
            }
        }
    }
}
