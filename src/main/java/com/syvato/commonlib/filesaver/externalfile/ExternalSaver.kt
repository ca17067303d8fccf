/*
 * Writes a bitmap into an external media directory picked by MediaDir and isCache, and returns its
 * absolute path. The async variant runs that same suspend save on the IO dispatcher in the scope
 * from getScope, then hands the path or the caught exception to ISaveResult on the main
 * dispatcher.
 */
package com.syvato.commonlib.filesaver.externalfile

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.syvato.commonlib.filesaver.ISaveResult
import com.syvato.commonlib.filesaver.MediaDir
import com.syvato.commonlib.filesaver.filewriter.getImageResult
import com.syvato.commonlib.filesaver.filewriter.writeBitmap
import com.syvato.commonlib.filesaver.getScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun Context.saveImageExternal(
        bitmap: Bitmap,
        name: String? = null,
        imageDir: MediaDir = MediaDir.PICTURE,
        isCache: Boolean = true
): String {
    val imgResult = getImageResult(name)
    // The file name and the compress format both come from one getImageResult call for the given
    // name, which may be null.
    val file = File(imageDir.getExternalFilesDir(this, isCache), imgResult.fileName)
    val format = imgResult.imgMimeType.compressFormat
    writeBitmap(bitmap, file, format)
    return file.absolutePath
}

fun Context.saveImageExternalAsync(
        bitmap: Bitmap,
        name: String? = null,
        imageDir: MediaDir = MediaDir.PICTURE,
        isCache: Boolean = true,
        saveResult: ISaveResult<String>
) {
    getScope(this).launch(Dispatchers.IO) {
        try {
            val path = saveImageExternal(bitmap, name, imageDir, isCache)
            // The callback runs on the main dispatcher, so ISaveResult implementations can touch
            // UI state.
            withContext(Dispatchers.Main) {
                saveResult.onSuccess(path)
            }
        } catch (e: Exception) {
            // Any Exception thrown in the try block is logged with its stack trace before it goes
            // to onError.
            Log.e("saveImage", "saveImage error:${e.message}", e)
            withContext(Dispatchers.Main) {
                saveResult.onError(e)
            }
        }
    }
}
