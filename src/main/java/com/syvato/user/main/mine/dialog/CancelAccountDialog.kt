/*
 * Shows a centered dialog, 300 passed through getDp as its width, built from the
 * dialog_cancel_account layout: confirm runs the caller's callback and then dismisses, cancel only
 * dismisses.
 */
package com.syvato.user.main.mine.dialog

import android.content.Context
import android.view.View

import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.dialog.BaseCenterDialog
import com.common.download.R

class CancelAccountDialog(context: Context, val confirm: () -> Unit) :
    BaseCenterDialog(context) {
    override fun getImplLayoutId(): Int {
        return com.syvato.user.R.layout.dialog_cancel_account
    }

    override fun getWidth(): Int? {
        return getDp(300)
    }

    override fun onCreate() {
        // The button ids come from com.common.download.R, but the layout comes from
        // com.syvato.user.R.
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            confirm.invoke()
            dismiss()
        }
        findViewById<View>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
    }
}
