/*
 * Drives an SMS-code login screen. It checks the phone number and code, asks for privacy consent
 * through a dialog, and then calls LoginServiceApi through requestMix. UI updates go out through
 * emit: the TIMER key carries the resend button label, and the AGREE key signals confirmed
 * consent. After a code is sent, startTimer and timerStart take turns, with each one-second delay
 * leading to the next decrement of count until the countdown resets.
 */
package com.syvato.user.login

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkStatus
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.widget.dialog.CommonDialog
import kotlinx.coroutines.delay

class LoginVm(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    val TIMER = 1000

    val AGREE = 1001

    //隐私协议是否同意
    var agreePrivacy = false

    /**
     * Seconds left in the resend countdown; 60 means idle, since startTimer sets it back to 60
     * when it reaches 0.
     */
    private var count = 60

    /**
     * True only while a countdown is running, that is while count is between 59 and 1.
     */
    val isSendCode: Boolean
        get() = count in 1..59

    /**
     * Runs one tick. From 60, the first call emits "59s". The call that takes count to 0 resets it
     * and restores the label instead of scheduling another tick.
     */
    internal fun startTimer() {
        count--
        if (count == 0) {
            count = 60
            emit(TIMER, "获取验证码")
        } else {
            emit(TIMER, "${count}s")
            timerStart()
        }
    }

    private fun timerStart() {
        // Waits one second inside requestMix, with loadingType 0 and normal false, then calls
        // startTimer again from success, which closes the tick loop.
        requestMix({
            delay(1000)
        }, {
            normal = false
            loadingType = 0
            success {
                startTimer()
            }
        })
    }

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the service is created on first access without
     * synchronization.
     */
    internal val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(LoginServiceApi::class.java)
    }

    fun sendCode(context: Context, phoneNum: String?) {
        // A null or empty number, or one shorter than 11 characters, is rejected with a toast. The
        // label is emitted again so the button shows its idle text.
        if (phoneNum.isNullOrEmpty()) {
            "请输入手机号码".toast()
            emit(TIMER, "获取验证码")
            return
        } else if (phoneNum.length < 11) {
            "请输入正确的手机号码".toast()
            emit(TIMER, "获取验证码")
            return
        }
        checkPrivacy(context) {
            // Nothing is sent when the user cancels the consent dialog.
            if (!it) return@checkPrivacy
            requestMix({
                // The countdown starts only after checkStatus lets the send request succeed.
                api.sendSmsCode(mapOf("mobile" to phoneNum, "type" to "1")).checkStatus()
            }, {
                loadingType = 1
                success {
                    startTimer()
                }
            })
        }
    }

    fun login(context: Context, phoneNum: String?, code: String?) {
        if (phoneNum.isNullOrEmpty()) {
            "请输入手机号码".toast()
            return
        } else if (phoneNum.length < 11) {
            "请输入正确的手机号码".toast()
            return
        } else if (code.isNullOrEmpty()) {
            "请输入验证码".toast()
            return
        }

        checkPrivacy(context) {
            if (!it) return@checkPrivacy
            requestMix({
                // The result of check() is what success passes to LoginHelper.loginChooseUser.
                api.login(mapOf("code" to code, "mobile" to phoneNum)).check()
            }, {
                loadingType = 1
                success {
                    LoginHelper.loginChooseUser(context, it)
                }
            })
        }
    }

    private fun checkPrivacy(context: Context, call: (Boolean) -> Unit) {
        // Until agreePrivacy is set, a dialog with clickable agreement titles is shown. Cancel
        // reports false to call. Confirm only emits AGREE and does not invoke call, so the pending
        // send or login is not run from this dialog.
        if (!agreePrivacy) {
            val spannableStringBuilder = SpannableStringBuilder("请确认是否已阅读并且同意\n")
            val userAgreement: CharSequence = "《用户协议》"
            val userAgreementSpannable =
                if (userAgreement is Spannable) userAgreement else SpannableString(userAgreement)
            // The span range 0 to 6 covers the whole six-character bracketed title.
            userAgreementSpannable.setSpan(
                UserAgreementSpan(Color.parseColor("#0065FF"), false, context),
                0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(userAgreementSpannable)
            spannableStringBuilder.append("、")
            val privacyAgreement: CharSequence = "《隐私协议》"
            val privacyAgreementSpannable =
                if (privacyAgreement is Spannable) privacyAgreement else SpannableString(privacyAgreement)
            privacyAgreementSpannable.setSpan(
                PrivacyAgreementSpan(Color.parseColor("#0065FF"), false, context),
                0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableStringBuilder.append(privacyAgreementSpannable)
            CommonDialog(context, spannableStringBuilder, onCancel = {
                call(false)
            }, onConfirm = {
                emit(AGREE)
            }).showSafe()
        } else {
            call(true)
        }
    }
}
