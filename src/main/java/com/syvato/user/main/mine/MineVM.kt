/*
 * Loads the data behind the mine screen by running a user-info request and an app-version check at
 * the same time. Each request turns its own failure into null, so one failing does not stop the
 * other. Both results are paired in a Zip2. On success, any user info refreshes UserSession, the
 * version result is stored in version, and fetch() is called.
 */
package com.syvato.user.main.mine

import android.app.Application
import android.content.Context

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.Zip2
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.UserSession
import com.syvato.user.getCustomerId
import com.syvato.user.model.AppVersionModel
import com.syvato.user.model.UserInfo
import com.syvato.user.utils.VersionHelper

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.async

class MineVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * Built from the shared Retrofit instance on first use; NONE means that first access takes no
     * lock.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(UserServiceApi::class.java)
    }

    /**
     * Holds the last version-check result; it is null before loadData succeeds and after a failed
     * check.
     */
    var version: AppVersionModel? = null

    fun loadData(context: Context) {
        requestMix({
            val getInfo =
                async {
                    // Catching inside async keeps the exception from escaping the child coroutine,
                    // so the failed call yields null instead.
                    try {
                        api.getUserInfo(
                            mapOf(
                                "customerId" to getCustomerId()
                            )
                        ).check()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                }
            val appInfo =
                async {
                    try {
                        VersionHelper.checkVersionSuspend().check()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                }
            // Waits for both results; for example, failed user info with a good check gives
            // Zip2(null, version).
            Zip2(getInfo.await(), appInfo.await())
        }) {
            success {
                // When user info is null, the session keeps its earlier data.
                it.one?.let { userInfo ->
                    UserSession.refreshUserInfo(context, userInfo)
                }
                // Assigned even when null, so a failed check clears any earlier version.
                version = it.two
                fetch()
            }
        }

    }

}
