/*
 * Clickable span that LoginVm puts on the user agreement title in its consent dialog; a tap routes
 * to the common web activity with Common.SERVICE_AGREEMENT_URL passed as "urlPath".
 */
package com.syvato.user.login

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.Common

class UserAgreementSpan(
    private val textColor: Int,
    private val drawUnderline: Boolean,
    private val context: Context
) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = drawUnderline
    }

    /**
     * Navigates with the Context captured at construction, not the clicked view's context.
     */
    override fun onClick(widget: View) {
        context.navigationTo("/app/common_web_activity") {
            withString("urlPath", Common.SERVICE_AGREEMENT_URL)
        }
    }
}
