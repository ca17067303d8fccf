/*
 * Factory extensions that build the upload progress dialogs with the shared bubble theme. Both
 * disable cancelling by touching outside, and the round dialog starts at zero progress.
 */
package com.common.download

import android.content.Context
import com.common.download.progress.HorizontalProgressDialog
import com.common.download.progress.RoundProgressDialog

fun Context.createUploadDialog(): HorizontalProgressDialog {
    val progressDialog = HorizontalProgressDialog(this, R.style.BubbleDialogTheme)
    progressDialog.setCanceledOnTouchOutside(false)
    return progressDialog
}

fun Context.getRoundProgress(): RoundProgressDialog {
    val roundProgressDialog = RoundProgressDialog(this, R.style.BubbleDialogTheme)
    roundProgressDialog.setCanceledOnTouchOutside(false)
    roundProgressDialog.setProgress(0L)
    return roundProgressDialog
}
