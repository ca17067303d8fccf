/*
 * Shows a bottom popup with a consent message in which two bracketed agreement titles act as
 * links, each opening the common web activity route with its own agreement URL. onCreate builds
 * the message piece by piece in a SpannableStringBuilder and attaches a ClickableSpan to each
 * title. It then wires the two buttons. Both buttons pass the user's choice to the agree callback
 * and then dismiss the popup. Only the agree button also stores the firstAgreement flag in Cache
 * before calling back.
 */
package com.syvato.user.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.syvato.commonlib.utils.Cache
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.Common
import com.common.download.R

class ProtocolDialog(context: Context, val agree: (Boolean) -> Unit) :
    BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return com.syvato.user.R.layout.dialog_protocol;
    }

    override fun onCreate() {
        super.onCreate()
        val tvContent = findViewById<TextView>(R.id.tvMessage)
        // The TextView ignores taps on a ClickableSpan unless LinkMovementMethod is set, so the
        // links would not open. The transparent highlight stops a tapped title from getting a
        // colored background.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT;

        val sb = SpannableStringBuilder()
        sb.append("尊敬的用户，您好\n为了加强对您个人信息的保护，根据最新法律要求，我们更新了用户使用协议和隐私协议，您在使用好药控提供的各项服务前，请您仔细阅读并确认")
        sb.append(SpannableString("《用户协议》").apply {
            val color = Color.parseColor("#0065FF")
            // updateDrawState draws the title in the link color with no underline. The span runs
            // from 0 to 6, which covers all six characters of the bracketed title, so the whole
            // title can be tapped.
            setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    context.navigationTo("/app/common_web_activity") {
                        withString("urlPath", Common.SERVICE_AGREEMENT_URL)
                    }
                }
            }, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        })
        sb.append("和")
        sb.append(SpannableString("《隐私协议》").apply {
            val color = Color.parseColor("#0065FF")
            setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = color
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    context.navigationTo("/app/common_web_activity") {
                        withString("urlPath", Common.PRIVACY_AGREEMENT_URL)
                    }
                }
            }, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })

        sb.append("，我们将严格按照政策内容使用和保护您的个人信息，感谢您的信任。")

        tvContent.text = sb

        // Cancel never writes the firstAgreement flag, so the flag is stored only after an
        // explicit agree.
        findViewById<View>(R.id.tvCancel).setOnClickListener {
            agree(false)
            dismiss()
        }

        findViewById<View>(com.syvato.user.R.id.tvAgree).setOnClickListener {
            Cache.put("firstAgreement", true)
            agree(true)
            dismiss()
        }
    }
}
