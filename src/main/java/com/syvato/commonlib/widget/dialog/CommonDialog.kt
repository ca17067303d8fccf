package com.syvato.commonlib.widget.dialog

import android.content.Context
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getDp

/**
 * Centred message dialog with optional title and tips, and a cancel (left) and a confirm (right)
 * button; both close it, then run their callback. A trailing lambda is the confirm callback.
 */
class CommonDialog(
    context: Context,
    private val msg: CharSequence?,
    private val title: String? = null,
    private val tips: String? = null,
    cancelable: Boolean = false,
    private val confirmText: String = "确定",
    private val cancelText: String = "取消",
    private val onCancel: (() -> Unit)? = null,
    private val onConfirm: (() -> Unit)? = null
) : BaseCenterDialog(context) {

    init {
        setCancelable(cancelable)
    }

    override fun getImplLayoutId() = 0

    override fun onCreate() {
        val body = centerDialogBody(context, title, msg)
        if (!tips.isNullOrEmpty()) body.addView(dialogText(context, tips, 12f, "#999999").apply {
            setPadding(getDp(20), 0, getDp(20), getDp(20))
        })
        val btnCancel = dialogText(context, cancelText, 16f, "#666666")
        btnCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        val btnConfirm = dialogText(context, confirmText, 16f, "#333333")
        btnConfirm.setTextColor(color(R.color.colorPrimary))
        btnConfirm.setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
        body.addButtonRow(listOf(btnCancel, btnConfirm))
        setContentView(body)
    }
}
