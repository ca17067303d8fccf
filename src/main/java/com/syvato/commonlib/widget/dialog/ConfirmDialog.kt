/*
 * Builds the dialog content in code on create: centerDialogBody supplies the title and
 * description, the optional custom view goes in a FrameLayout below them, and addButtonRow lays
 * out one equal-width button for each DialogAction, in list order.
 */
package com.syvato.commonlib.widget.dialog

import android.app.Dialog
import android.content.Context
import android.widget.FrameLayout
import com.syvato.commonlib.widget.dialog.api.IDialogCustomViewBuilder
import com.syvato.commonlib.widget.dialog.model.DialogAction

/**
 * Centred dialog with a title, a description, an optional custom body and one button per action.
 * A tap runs the action and closes the dialog unless the action returns false.
 */
class ConfirmDialog(
    context: Context,
    isCanCancelOutSide: Boolean,
    cancelAble: Boolean,
    private val title: String?,
    private val describe: CharSequence?,
    private val btn: ArrayList<DialogAction>,
    private val customViewBuilder: IDialogCustomViewBuilder<Dialog>?
) : BaseCenterDialog(context) {

    init {
        setCancelable(cancelAble)
        setCanceledOnTouchOutside(isCanCancelOutSide)
    }

    override fun getImplLayoutId() = 0

    override fun onCreate() {
        val body = centerDialogBody(context, title, describe)
        customViewBuilder?.let {
            val parent = FrameLayout(context)
            val custom = it.createView(parent, this)
            // The builder may attach the view to parent itself, and adding a view that already has
            // a parent would throw.
            if (custom.parent == null) parent.addView(custom)
            body.addView(parent)
        }
        body.addButtonRow(btn.mapIndexed { index, action ->
            dialogText(context, action.title, 16f, "#333333").apply {
                action.textColor?.let { setTextColor(it) }
                isEnabled = action.enable
                alpha = if (action.enable) 1f else 0.4f
                // The dialog closes unless the action returns false, so a null action or a true
                // result both dismiss it. index is the action's position in btn.
                setOnClickListener { if (action.action?.invoke(it, index) != false) dismiss() }
            }
        })
        setContentView(body)
    }
}
