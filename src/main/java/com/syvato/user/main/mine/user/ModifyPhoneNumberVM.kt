/*
 * Runs a two-step phone number change. An SMS code is sent with a 60-second countdown, the code
 * for the current mobile is verified, and then a code for the new number is verified before the
 * mobile is updated. Each step uses requestMix with loadingType 1. On success it increments
 * currentIndex and emits SET_TAB. The count field is shared by isSendCode, the countdown and the
 * input guards: a value from 1 to 59 means a code was sent and the countdown is running.
 */
package com.syvato.user.main.mine.user

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.customerId
import com.syvato.user.login.LoginServiceApi
import com.syvato.user.main.mine.UserServiceApi
import com.syvato.user.mobile
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.LazyThreadSafetyMode

class ModifyPhoneNumberVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    val TIMER = 1000
    val SET_TAB = 1001

    /**
     * Holds 60 while idle. startTimer decrements before testing, so the first tick shows 59s and
     * the last shows 1s; the next decrement reaches 0, which resets count to 60.
     */
    private var count = 60

    private val loginApi: LoginServiceApi by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(LoginServiceApi::class.java)
    }

    private val api: UserServiceApi by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(UserServiceApi::class.java)
    }
    var currentIndex = 0

    fun loadData() {

    }

    // 是否在"秒"计时中
    fun isSendCode(): Boolean = count in 1..59

    /**
     * Does nothing while a countdown is running. If the request fails, the TIMER label is set back
     * to its default text.
     */
    fun sendCode(phoneNum: String?, type: String) {
        if (isSendCode()) {
            return
        }
        if (phoneNum.isNullOrEmpty()) {
            "请输入手机号".toast()
            return
        }
        requestMix({
            val map: Map<String?, Any?> = mapOf("mobile" to phoneNum, "type" to type)
            loginApi.sendSmsCode(map).check()
        }, {
            loadingType = 1
            success {
                startTimer()
            }
            error {
                emit(TIMER, "获取验证码")
            }
        })
    }

    /**
     * Needs a running countdown, so a code must have been sent in the last minute. The code is
     * checked against the stored mobile value.
     */
    fun checkStep1Code(code: String) {
        if (!isSendCode()) {
            "请发送验证码".toast()
            return
        }
        if (code.isEmpty()) {
            "请输入验证码".toast()
            return
        }

        requestMix({
            val map = mapOf("code" to code, "mobile" to mobile)
            api.checkSmsCode(map).check()
        }, {
            loadingType = 1
            success {
                stopTimer()
                currentIndex++
                emit(SET_TAB, currentIndex)
            }
        })
    }

    fun confirm(phone: String, code: String) {
        if (phone.isEmpty()) {
            "请输入新手机号".toast()
            return
        }
        if (!isSendCode()) {
            "请发送验证码".toast()
            return
        }
        if (code.isEmpty()) {
            "请输入验证码".toast()
            return
        }
        requestMix({
            // The code is checked against the new phone it was sent to, before updateMobile.
            val checkMap = mapOf("code" to code, "mobile" to phone)
            api.checkSmsCode(checkMap).check()

            val map = mapOf("customerId" to customerId, "mobile" to phone)
            api.updateMobile(map).check()

        }, {
            loadingType = 1
            success {
                stopTimer()
                currentIndex++
                emit(SET_TAB, currentIndex)
            }
        })
    }

    // 计时器
    private var timerJob: Job? = null

    private fun startTimer() {
        if (--count in 1..59) {
            emit(TIMER, "${count}s")
            timerStart()
        } else {
            count = 60
            emit(TIMER, "获取验证码")
        }
    }

    /**
     * Sets count to 0, so the decrement in startTimer gives -1, which is outside 1..59. That
     * resets count to 60 and restores the label.
     */
    fun stopTimer() {
        if (timerJob != null && timerJob!!.isActive) {
            timerJob?.cancel()
        }
        count = 0
        startTimer()
    }

    /**
     * Each tick waits one second, then calls startTimer on success, which schedules the next tick.
     */
    private fun timerStart() {
        timerJob = requestMix({
            delay(1000)
        }, {
            normal = false
            loadingType = 0
            success {
                startTimer()
            }
        })
    }
}
