/*
 * Looks up an existing media entry for a file name in a media directory, returning its content URI
 * and whether its stored size is above zero. getMediaExistingUriResult chooses between two queries
 * based on mediaStoreNewApiVersion(). One matches relative path and display name; the other
 * matches the absolute path in the DATA column. Both hand the cursor to getUriFromCursor, and
 * getMediaExistingUri keeps only the URI.
 */
package com.syvato.commonlib.filesaver.mediastore

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns

import com.syvato.commonlib.filesaver.MediaDir
import com.syvato.commonlib.filesaver.getContentUri
import com.syvato.commonlib.filesaver.getFilePath

import java.io.File

/**
 * @description 查找相同的uri资源，根据文件路径
 */

suspend fun Context.getMediaExistingUri(
    mediaDir: MediaDir,
    name: String,
    mimeType: String
): Uri? {
    val existingUri = getMediaExistingUriResult(mediaDir, name, mimeType)
    return existingUri?.uri
}

suspend fun Context.getMediaExistingUriResult(
    mediaDir: MediaDir,
    name: String,
    mimeType: String
): ExistingUri? =
        if (mediaStoreNewApiVersion()) {
            getExistingUriQ(
                contentResolver,
                name,
                mediaDir.getMediaStoreRelativePath(),
                mimeType
            )
        } else {
            // The !! throws NullPointerException if getFilePath gives null for this name and
            // directory.
            val filePath: String = getFilePath(name, mediaDir)!!
            getExistingUri(contentResolver, filePath, mimeType)
        }

private fun getExistingUriQ(
    resolver: ContentResolver,
    name: String,
    relativePath: String,
    mimeType: String
): ExistingUri? {
    val projection: Array<String> = arrayOf(MediaStore.Files.FileColumns._ID, FileColumns.SIZE)
    // MediaStore stores relative paths ending in a separator, so "Pictures/App" is matched as
    // "Pictures/App/"; use closes the cursor once read.
    return resolver.query(
        getContentUri(mimeType),
        projection,
        "relative_path=? AND " +
                MediaStore.Files.FileColumns.DISPLAY_NAME + "=?",
        arrayOf(relativePath + File.separator, name),
        null
    ).use { c: Cursor? ->
        getUriFromCursor(
            c,
            mimeType
        )
    }
}

private fun getExistingUri(resolver: ContentResolver, filePath: String, mimeType: String): ExistingUri? {
    val projection: Array<String> = arrayOf(MediaStore.Files.FileColumns._ID, FileColumns.SIZE)
    return resolver.query(
        getContentUri(mimeType),
        projection,
        MediaStore.Files.FileColumns.DATA + "=?",
        arrayOf(filePath),
        null
    ).use { c: Cursor? ->
        getUriFromCursor(
            c,
            mimeType
        )
    }
}

private fun getUriFromCursor(c: Cursor?, mimeType: String): ExistingUri? {
    // No cursor or no rows means no match; with several matches only the first row counts.
    if (null == c || c.count < 1) return null
    c.moveToFirst()
    val columnIndex: Int = c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
    val id: Long = c.getLong(columnIndex)
    // An ID of 42 becomes the getContentUri(mimeType) collection URI with /42 appended; a stored
    // SIZE of 0 makes the flag false.
    val existingUri: Uri = ContentUris.withAppendedId(getContentUri(mimeType), id)
    return ExistingUri(existingUri, c.getLong(c.getColumnIndexOrThrow(FileColumns.SIZE)) > 0)
}
