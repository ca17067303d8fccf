/*
 * Default callback for local saves. It toasts success or failure and forwards to the overridable
 * success and error hooks.
 */
package com.syvato.commonlib.filesaver.mediastore

import android.content.Context
import android.util.Log
import com.syvato.commonlib.filesaver.ISaveResult
import com.syvato.commonlib.toast.toast

open class DefSaveResult(private val context: Context) :
    ISaveResult<String> {

    final override fun onSuccess(path: String) {
        toast("保存成功")
        success(path)
    }

    /**
     * Every error reaches error; permission denials only skip the toast and the log.
     */
    final override fun onError(throwable: Throwable) {
        if (throwable !is PermissionDeniedException) {
            toast("保存失败")
            Log.i("DefSaveResult", throwable.message, throwable)
        }
        error(throwable)
    }

    open fun success(path: String) {}
    open fun error(throwable: Throwable) {}
}
