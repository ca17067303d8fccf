/*
 * Runs the phone-number login screen. Taps send the typed number and code to LoginVm, which
 * answers through onReceiveEmit with countdown text or a request to tick the privacy box. The
 * checkbox state lives in the view model's agreePrivacy flag. On resume a ProtocolDialog appears
 * unless the cached firstAgreement flag is set. Agreeing starts the SDKs that wait on consent, and
 * declining ends the process.
 */
package com.syvato.user.login

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.showSafe
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.commonlib.mvvm.vm.Emit
import com.syvato.commonlib.utils.Cache
import com.syvato.commonlib.BaseApp
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.Common
import com.syvato.user.R
import com.syvato.user.SDKInitHelper
import com.syvato.user.dialog.ProtocolDialog

import kotlin.system.exitProcess

class LoginActivity : BaseActivity<LoginVm>(){

    /**
     * Kept so that onResume shows the consent dialog at most once for each activity instance, even
     * though onResume runs again every time the screen comes back.
     */
    private var protocolDialog : ProtocolDialog? = null

    override fun getRegisterLoading(): Any =
        findViewById<FrameLayout>(R.id.loading)

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView() {
        setTopSafeArea(findViewById<LinearLayout>(R.id.llyTop))
        // LinkMovementMethod lets the ClickableSpans in the privacy text receive taps, and the
        // transparent highlight hides the background a tap would otherwise paint.
        findViewById<TextView>(R.id.tvPrivacy).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvPrivacy).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tvPrivacy).text = getPrivacyAgreement()
        findViewById<TextView>(R.id.tvPrivacy).setOnClickListener { }
        findViewById<TextView>(R.id.tvSendCode).setOnClickListener {
            viewModel.sendCode(this,findViewById<EditText>(R.id.edtPhoneNum).text.toString())
        }
        findViewById<TextView>(R.id.btnLogin).setOnClickListener {
            viewModel.login(this,findViewById<EditText>(R.id.edtPhoneNum).text.toString(),findViewById<EditText>(R.id.edtCode).text.toString())
        }
        findViewById<ImageView>(R.id.checkPrivacy).setOnClickListener {
            agreePrivacy(!viewModel.agreePrivacy)
        }
    }

    /**
     * Writes the flag to the view model first and then picks the icon from it, so the image always
     * matches the value that login reads.
     */
    private fun agreePrivacy(agree: Boolean) {
        viewModel.agreePrivacy = agree
        findViewById<ImageView>(R.id.checkPrivacy).setImageResource(if (viewModel.agreePrivacy) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u)
    }

    override fun onResume() {
        super.onResume()
        if (protocolDialog == null && !Cache.getBoolean("firstAgreement")) {
            protocolDialog = ProtocolDialog(this@LoginActivity){agree: Boolean ->
                if (agree){
                    SDKInitHelper.initAfterAgreeProtocol(BaseApp.app)
                }else{
                    exitProcess(0)
                }
            }
            protocolDialog?.showSafe()
        }
    }

    /**
     * 协议文字
     */
    private fun getPrivacyAgreement(): SpannableStringBuilder {
        var string = "阅读并同意《用户协议》及《隐私协议》"
        val spannableStringBuilder = SpannableStringBuilder(string)
        val length = string.length
        // The offsets match the 18-character text. Range 0 to 5 is the lead-in, 5 to 11 the first
        // bracketed title, 11 to 12 the joining character and 12 to 18 the second title. Changing
        // the text means recomputing every range.
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#5E6F88")), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#0065FF")), 5, 11,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#5E6F88")), 11, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(Color.parseColor("#0065FF")), 12, length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Uses the same 5 to 11 range as the first title's color span, and a tap opens the common
        // web screen with the service agreement URL.
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                navigationTo("/app/common_web_activity"){
                    withString("urlPath", Common.SERVICE_AGREEMENT_URL)
                }
            }

            // Replaces the default drawing without calling super, so the text keeps its
            // ForegroundColorSpan color and shows no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.linkColor = color(R.color.colorTransparent)
            }
        }, 5, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                navigationTo("/app/common_web_activity"){
                    withString("urlPath", Common.PRIVACY_AGREEMENT_URL)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.linkColor = color(R.color.colorTransparent)
            }
        }, 12, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableStringBuilder
    }


    override fun onReceiveEmit(emit: Emit) {
        // TIMER carries the countdown label as a String, and the send button stays disabled while
        // isSendCode is true. AGREE ticks the privacy box, and any other type is ignored.
        if (emit.type == viewModel.TIMER){
            findViewById<TextView>(R.id.tvSendCode).text = emit.value as String
            findViewById<TextView>(R.id.tvSendCode).isEnabled = !viewModel.isSendCode
        }else if (emit.type == viewModel.AGREE){
            agreePrivacy(true)
        }
    }

    override fun isSupportMotionEventHideInput(): Boolean = true
}
