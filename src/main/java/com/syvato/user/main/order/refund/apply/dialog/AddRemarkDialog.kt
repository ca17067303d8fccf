/*
 * Bottom popup for entering a remark: onCreate fills the layout from getImplLayoutId with the
 * title, hint and existing message, the confirm button passes the trimmed text to onConfirm and
 * dismisses, and tapping the outside view hides the keyboard and dismisses without calling
 * onConfirm.
 */
package com.syvato.user.main.order.refund.apply.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syvato.commonlib.ext.findActivity
import com.syvato.commonlib.ext.forceHideSoftInput
import com.syvato.commonlib.widget.dialog.xpopup.core.BottomPopupView
import com.common.download.R

/**
 * 填写备注
 */
class AddRemarkDialog(
    context: Context,
    var title: String = "订单备注",
    var hintStr: String = "请输入备注…",
    var message: String?,
    var onConfirm: (message: String) -> Unit
) : BottomPopupView(context) {

    lateinit var editMessage: EditText

    override fun onCreate() {
        super.onCreate()
        editMessage = findViewById<EditText>(R.id.editMessage)
        editMessage.hint = hintStr
        editMessage.setText(message ?: "")
        // Puts the cursor after the prefilled text; a null message gives an empty field with the
        // cursor at 0.
        editMessage.setSelection(message?.length ?: 0)
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            onConfirm(editMessage.text.toString().trim())
            dismiss()
        }
        findViewById<View>(com.syvato.user.R.id.outSideView).setOnClickListener {
            context.findActivity()?.forceHideSoftInput()
            dismiss()
        }
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    override fun getImplLayoutId(): Int {
        return com.syvato.user.R.layout.dialog_add_remark
    }

}
