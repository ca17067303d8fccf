/*
 * Default callback for remote image saves. It shows toasts for success and failure, then forwards
 * to the overridable success and error hooks.
 */
package com.syvato.commonlib.filesaver.mediastore

import android.content.Context
import android.util.Log
import com.syvato.commonlib.filesaver.IRemoteSaveResult
import com.syvato.commonlib.toast.toast

open class DefRemoteImageSaveResult(private val context: Context) :
    IRemoteSaveResult<String> {

    override fun onProgress(bytesRead: Long, contentLength: Long) {}

    /**
     * This is final so the toast always runs; subclasses react by overriding success.
     */
    final override fun onSuccess(path: String) {
        toast("图片已保存至相册")
        success(path)
    }

    final override fun onError(throwable: Throwable) {
        // An already-downloaded resource only shows its path and never reaches error.
        if (throwable is RemoteResAlreadyDownload) {
            toast("文件已存在:${throwable.path}")
        } else {
            // Permission denials skip the failure toast but are still logged and passed to error.
            if (throwable !is PermissionDeniedException) {
                toast("下载失败")
            }
            Log.i("RemoteImageSaveResult", throwable.message, throwable)

            error(throwable)

        }
    }

    open fun success(path: String) {}
    open fun error(throwable: Throwable) {}
}
