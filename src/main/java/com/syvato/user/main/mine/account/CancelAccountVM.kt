/*
 * Sends the log-off request for the current customerId. Only when the response passes check does
 * it hand control to LogoutHelper to go back to login.
 */
package com.syvato.user.main.mine.account

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.customerId
import com.syvato.user.login.LogoutHelper
import com.syvato.user.main.mine.UserServiceApi
import kotlin.LazyThreadSafetyMode

class CancelAccountVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) : BaseVm(app, map, savedStateHandle) {
    /**
     * Builds the Retrofit service once, on first use; NONE mode puts no locking around that first
     * creation.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(UserServiceApi::class.java) }

    fun logoff(context: Context) {
        // The request body holds only the customerId key, taken from the shared customerId value
        // at call time.
        requestMix({ api.logoff(mapOf("customerId" to customerId)).check() }) {
            success {
                LogoutHelper.goLogin(context)
            }
        }
    }
}
