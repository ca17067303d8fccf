/*
 * Writes bitmaps at full quality to a content Uri or a File, and picks a file name and image MIME
 * type for a save, falling back to JPEG.
 */
package com.syvato.commonlib.filesaver.filewriter

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.syvato.commonlib.filesaver.IMG_JPEG
import com.syvato.commonlib.filesaver.ImgMimeType
import com.syvato.commonlib.filesaver.getImgMimeType
import com.syvato.commonlib.filesaver.standardFileName
import java.io.File

suspend fun Context.writeBitmap(
    bitmap: Bitmap,
    uri: Uri,
    compressFormat: Bitmap.CompressFormat
) {
    // If the resolver returns no stream, nothing is written and no error is raised.
    contentResolver.openOutputStream(uri)?.use {
        bitmap.compress(compressFormat, 100, it)
    }
}

suspend fun writeBitmap(
    bitmap: Bitmap,
    file: File,
    compressFormat: Bitmap.CompressFormat
) {
    file.outputStream().use {
        bitmap.compress(compressFormat, 100, it)
    }
}

/**
 * Examples: a null or empty name gives a millisecond timestamp plus the JPEG suffix, a name whose
 * type is not recognized gets the JPEG suffix appended, and any other name is kept as it is.
 */
fun getImageResult(name: String? = null): ImageResult {
    val imgMimeType: ImgMimeType
    val fileName: String
    when {
        name.isNullOrEmpty() -> {
            imgMimeType = IMG_JPEG
            fileName = System.currentTimeMillis().toString() + imgMimeType.suffix
        }
        getImgMimeType(name) == null -> {
            imgMimeType = IMG_JPEG
            fileName = name + imgMimeType.suffix
        }
        else -> {
            imgMimeType = getImgMimeType(name)!!
            fileName = name
        }
    }
    // Every branch's name passes through standardFileName before it is returned.
    return ImageResult(standardFileName(fileName), imgMimeType)
}
