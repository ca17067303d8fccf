/*
 * Decides by SDK level whether the newer MediaStore path applies. It also requests the runtime
 * write-storage permission as a suspending call.
 */
package com.syvato.commonlib.filesaver.mediastore

import android.content.Context
import android.os.Build
import android.util.Log
import com.common.permission.AndPermission
import com.syvato.commonlib.toast.toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

const val USE_MEDIA_STORE_VERSION = 30

/**
 * Compares the running SDK level with USE_MEDIA_STORE_VERSION, so level 30 and above returns true.
 */
fun mediaStoreNewApiVersion(): Boolean {
    return Build.VERSION.SDK_INT >= USE_MEDIA_STORE_VERSION
}

@Throws(PermissionDeniedException::class)
suspend fun requestWriteStorage(context: Context) {
    withContext(Dispatchers.Main) {
        // Suspends until a permission callback fires. A grant resumes normally, and a denial
        // resumes with PermissionDeniedException, which the caller receives as a thrown exception.
        suspendCancellableCoroutine<Unit> { cont ->
            AndPermission.with(context)
                .runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .onGranted {
                    cont.resumeWith(Result.success(Unit))
                }
                .onDenied {
                    // On denial, a toast is shown first, then the exception is built from the
                    // first denied permission and logged.
                    toast("请检查是否打开存储权限")
                    val ex = PermissionDeniedException(it.first())
                    Log.e("Permission", ex.message, ex)
                    cont.resumeWith(Result.failure(ex))
                }
                .start()
        }
    }
}
