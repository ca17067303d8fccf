/*
 * Shows a centered dialog with a release's notes and version and asks the user to update. When
 * isForce is true, the cancel button is hidden and confirm is the only button left. Confirm runs
 * onConfirm and then dismisses the dialog.
 */
package com.syvato.user.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.syvato.commonlib.ext.dp
import com.syvato.commonlib.widget.dialog.BaseCenterDialog
import com.syvato.user.model.AppVersionModel
import com.common.download.R

class UpdateApkDialog(
    context: Context,
    val data: AppVersionModel,
    val onConfirm: () -> Unit
) : BaseCenterDialog(context) {

    override fun getImplLayoutId(): Int = com.syvato.user.R.layout.dialog_update_apk

    override fun getWidth(): Int? {
        // The width stays at 300 dp no matter how long the notes are.
        return 300.dp
    }

    override fun onCreate() {
        setCancelable(false)
        findViewById<TextView>(R.id.tvDesc).text = data.note
        findViewById<TextView>(R.id.tvVersionTitle).text = data.version
        val btnCancel = findViewById<View>(R.id.btnCancel)
        if (!data.isForce) {
            btnCancel.visibility = View.VISIBLE
        } else {
            btnCancel.visibility = View.GONE
        }
        btnCancel.setOnClickListener { dismiss() }

        // onConfirm runs before dismiss, so the callback starts while the dialog is still showing.
        findViewById<View>(R.id.btnConfirm).setOnClickListener {
            onConfirm.invoke()
            dismiss()
        }
    }
}
