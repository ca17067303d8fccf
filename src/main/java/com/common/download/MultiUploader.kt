/*
 * Uploads a list of items as one group through UploadHelper and shows its progress, item count and
 * outcome in an optional horizontal progress dialog. upload() first decides whether a dialog is
 * needed, then registers progress, error, count and success callbacks. Progress bytes and the
 * current index feed the dialog. Error and success both dismiss the dialog before calling the
 * caller's onError or onSuccess. Cancelling the dialog calls UploadHelper.cancel().
 */
package com.common.download

import android.content.Context
import com.syvato.commonlib.ext.dismissSafe
import com.syvato.commonlib.http.isHttpUrl
import com.syvato.commonlib.http.isNetworkConnected
import com.syvato.commonlib.toast.toast
import com.common.download.progress.HorizontalProgressDialog
import com.common.download.upload.FileNotValidException
import com.common.download.upload.FileUploadFailedException
import com.common.download.upload.UploadHelper
import com.common.download.upload.model.UpLoadInterface
import com.common.download.upload.model.UploadResult

class MultiUploader(
    val context: Context,
    val list: List<UpLoadInterface>,
    val dialogTitle: String? = "正在上传中...",
    val hideLoading: Boolean = false,
    val onError:(()->Unit)? = null,
    val onSuccess:((data: List<UploadResult>)->Unit)? = null
) {
    /**
     * Set at most once per instance, because creation is guarded by a null check, so later
     * upload() calls reuse this reference.
     */
    var progressDialog: HorizontalProgressDialog? = null

    private fun createUploadDialog(): HorizontalProgressDialog {
        return context.createUploadDialog().apply {
            show()
            setOnCancelListener {
                UploadHelper.cancel()
            }
            setTotalCount(list.size)
            setTitle(dialogTitle)
        }
    }

    /**
     * Example: with one http URL and one local path, the local item makes the dialog appear; with
     * only URLs, or with hideLoading true, no dialog is created but uploadGroup still runs.
     */
    fun upload(){
        // Only show the dialog when at least one item is not already a remote URL
        if (progressDialog == null && list.firstOrNull { it.source()?.isHttpUrl() != true } != null && !hideLoading) {
            progressDialog = createUploadDialog()
        }
        UploadHelper.uploadGroup(list) {
            progress { progress, total ->
                progressDialog?.setContentLength(total)
                progressDialog?.setTransBytes(progress)
            }
            error {
                if (progressDialog?.isShowing == true) {
                    progressDialog?.dismissSafe()
                }
                // Network state is checked first, so any failure while offline shows only the
                // network message, even for an invalid file.
                if(!context.isNetworkConnected()) {
                    toast("请检查网络")
                }else if (it is FileNotValidException){
                    toast(it.message)
                } else {
                    // A FileUploadFailedException shows its client and service messages and then
                    // also the generic failure toast below.
                    if (it is FileUploadFailedException) {
                        toast("CosXmlClientException=>${it.clientException?.message}" +
                                "   CosXmlServiceException=>${it.serviceException?.message}")
                    }
                    toast("上传失败")
                }
                onError?.invoke()
            }
            count {
                progressDialog?.setCurrentIndex(it)
            }
            success {
                if (progressDialog?.isShowing == true){
                    progressDialog?.dismissSafe()
                }
                onSuccess?.invoke(it)
            }
        }
    }

}
