/*
 * Uploads one item through UploadHelper, or skips the upload when its source is already an http
 * URL and reports that URL directly. For a local source it can show a progress dialog with a total
 * count of one and passes transferred bytes into it. On error or success it dismisses the dialog
 * before calling onError or onSuccess.
 */
package com.common.download

import android.content.Context
import com.syvato.commonlib.ext.dismissSafe
import com.syvato.commonlib.http.isHttpUrl
import com.syvato.commonlib.toast.toast
import com.common.download.progress.HorizontalProgressDialog
import com.common.download.upload.FileNotValidException
import com.common.download.upload.FileUploadFailedException
import com.common.download.upload.UploadHelper
import com.common.download.upload.model.UpLoadInterface
import com.common.download.upload.model.UploadResult

class SingleUpLoader(
    val context: Context,
    val data: UpLoadInterface,
    val dialogTitle: String? = "正在上传中...",
    val hideLoading: Boolean = false,
    val onError:(()->Unit)? = null,
    val onSuccess:((data: UploadResult)->Unit)? = null
) {
    /**
     * Kept after the first creation, so repeated upload() calls reuse it instead of building
     * another dialog.
     */
    var progressDialog: HorizontalProgressDialog? = null

    private fun createUploadDialog(): HorizontalProgressDialog {
        return context.createUploadDialog().apply {
            show()
            setOnCancelListener {
                UploadHelper.cancel()
            }
            setTotalCount(1)
            setTitle(dialogTitle)
        }
    }

    fun upload(){
        // A null source also fails this check, so it takes the upload path rather than the URL
        // shortcut.
        if (data.source()?.isHttpUrl() != true) {
            if (progressDialog == null && !hideLoading) {
                progressDialog = createUploadDialog()
            }
            UploadHelper.uploadSingle(data) {
                error {
                    if (progressDialog?.isShowing == true) {
                        progressDialog?.dismissSafe()
                    }
                    // Unlike MultiUploader, there is no network check here, and each failure shows
                    // exactly one toast.
                    if (it is FileNotValidException) {
                        toast(it.message)
                    } else if (it is FileUploadFailedException){
                        toast("CosXmlClientException=>${it.clientException?.message}" +
                                "   CosXmlServiceException=>${it.serviceException?.message}")
                    } else {
                        toast("上传失败")
                    }
                    onError?.invoke()
                }
                success {
                    if (progressDialog?.isShowing == true){
                        progressDialog?.dismissSafe()
                    }
                    // uploadSingle delivers a list, and only its first element is passed on as the
                    // single result.
                    onSuccess?.invoke(it[0])
                }
                progress { progress, total ->
                    progressDialog?.setContentLength(total)
                    progressDialog?.setTransBytes(progress)
                }
            }
        }else{
            // Already a remote URL: report it as the result without uploading
            if (onSuccess != null){
                // Without an onSuccess callback nothing happens for a URL source. Otherwise the
                // result carries the unchanged source plus the item's width and height.
                val uploadResult = UploadResult()
                uploadResult.setUrl(data.source())
                uploadResult.setWidth(data.width())
                uploadResult.setHeight(data.height())
                onSuccess.invoke(uploadResult)
            }
        }
    }

}
