/*
 * Default callback for remote file saves. It toasts the saved path or a failure message, then
 * forwards to the overridable success and error hooks.
 */
package com.syvato.commonlib.filesaver.mediastore

import android.content.Context
import android.util.Log
import com.syvato.commonlib.filesaver.IRemoteSaveResult
import com.syvato.commonlib.toast.toast

open class DefRemoteSaveResult(private val context: Context) :
    IRemoteSaveResult<String> {

    override fun onProgress(bytesRead: Long, contentLength: Long) {}

    final override fun onSuccess(path: String) {
        toast("保存成功:${path}")
        success(path)
    }

    /**
     * A permission denial here is neither toasted nor logged, only passed to error. An
     * already-downloaded resource never reaches error.
     */
    final override fun onError(throwable: Throwable) {
        if (throwable is RemoteResAlreadyDownload) {
            toast("文件已存在:${throwable.path}")
        } else {
            if (throwable !is PermissionDeniedException) {
                toast("保存失败")
                Log.i("DefRemoteSaveResult", throwable.message, throwable)
            }
            error(throwable)
        }
    }

    open fun success(path: String) {}
    open fun error(throwable: Throwable) {}
}
