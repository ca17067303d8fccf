package com.syvato.commonlib.filesaver.mediastore

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.syvato.commonlib.filesaver.MediaDir
import com.syvato.commonlib.filesaver.getContentUri
import com.syvato.commonlib.filesaver.getFilePath
import com.syvato.commonlib.filesaver.getImagePathForUri
import com.syvato.commonlib.filesaver.notifyFileAdded

/**
 * Inserts a media entry for fileName in mediaDir: by relative path, still pending, on the new
 * MediaStore API; by absolute path (DATA) before it.
 */
@Suppress("DEPRECATION")
suspend fun createMediaUri(context: Context, fileName: String, mimeType: String, mediaDir: MediaDir): Uri? {
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        if (mediaStoreNewApiVersion()) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, mediaDir.getMediaStoreRelativePath())
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        } else {
            put(MediaStore.MediaColumns.DATA, context.getFilePath(fileName, mediaDir))
        }
    }
    return context.contentResolver.insert(getContentUri(mimeType), values)
}

/**
 * Publishes a written entry (clears pending) or, before the new API, lets the gallery scan it;
 * temp files are not scanned.
 */
fun writeMediaFileFinish(context: Context, uri: Uri, isTemp: Boolean) {
    if (mediaStoreNewApiVersion()) {
        context.contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
    } else if (!isTemp) {
        getImagePathForUri(uri, context)?.let { context.notifyFileAdded(it, context.contentResolver.getType(uri)) }
    }
}
