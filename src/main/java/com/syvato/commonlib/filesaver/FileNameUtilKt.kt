/*
 * Turns names, URLs and Uris into file names and paths for saved media. standardFileName cleans a
 * name but keeps its extension, getFilePath places a name in a MediaDir folder after the storage
 * permission step, and getImagePathForUri resolves a Uri to a path and can rewrite a JPEG's EXIF
 * orientation.
 */
@file:JvmName("FileNameUtilKt")

package com.syvato.commonlib.filesaver

import android.content.Context
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import com.syvato.commonlib.filesaver.mediastore.PermissionDeniedException
import com.syvato.commonlib.filesaver.mediastore.mediaStoreNewApiVersion
import com.syvato.commonlib.filesaver.mediastore.requestWriteStorage
import java.io.File
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

const val SUFFIX_POINT = "."

fun standardFileName(name: String): String {
    var title = name
    //如果是网络路径，取出path
    try {
        // For a URL only its path is kept, which drops the host and query; other strings are used
        // as they are.
        title = URL(title).path
    } catch (e: MalformedURLException) {
        //不是网络路径，保留原名
    }
    //取不同的后缀名 path用作填充名
    var path = title
    var suffix = ""
    if (title.contains(".")) {
        suffix = title.substringAfterLast(SUFFIX_POINT)
        path = title.substringBeforeLast(SUFFIX_POINT)
    }
    //去除特殊符号
    path = Regex("[^a-zA-Z0-9_\u4e00-\u9fa5]").replace(path, "")

    // A name with no dot, or one ending in a dot, gets no extension.
    return "$path${if (suffix.isEmpty()) "" else SUFFIX_POINT + suffix}"
}

/****
 * 获取全路径名
 * name 文件名如：果啊.mp4
 */
@Throws(PermissionDeniedException::class)
suspend fun Context.getFilePath(name: String, mediaDir: MediaDir): String? {
    // Returns null without the permission request when mediaStoreNewApiVersion() is true.
    if (mediaStoreNewApiVersion()) {
        return null
    }
    requestWriteStorage(this)
    return File(mediaDir.getMediaStoreDirFile(), name).absolutePath
}

fun getImagePathForUri(uri: Uri?, context: Context): String? {
    if (uri == null) return null
    var imageType = 0
    var imagePath = ""

    // The test is on the start of the Uri text, so any string starting with "file" takes this
    // branch.
    if (uri.toString().startsWith("file")) {
        //返回形式是"file:///sdcard/tencent/MicroMsg/WeChat/mmexport1636170897346.jpg"
        imagePath = uri.path ?: return null

    } else {
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION)
        val cursor = try {
            context.contentResolver.query(uri, projection, null, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return null

        try {
            // A failed query, an empty cursor or a null DATA value yields null; the cursor is
            // closed before the EXIF step.
            if (!cursor.moveToFirst()) return null
            //通过Uri和selection来获取真实的图片路径
            //返回形式是"content://media/external/images/media/49524"
            val columnIndex: Int = cursor.getColumnIndex(projection[0])
            if (columnIndex >= 0) {
                imagePath = cursor.getString(columnIndex) ?: return null
                //判断是不是jpg
                if (imagePath.endsWith(".jpg")) {
                    // Orientation is read only for paths ending in lowercase ".jpg"; otherwise it
                    // stays 0 and the EXIF data is left untouched.
                    imageType = cursor.getInt(cursor.getColumnIndex(projection[1]))
                }

            }
        } finally {
            cursor.close()
        }
        if (imageType != 0) {
            try {
                //修复方向信息
                val exifInterface = ExifInterface(imagePath)
                when (imageType) {
                    90 -> {
                        exifInterface.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_ROTATE_90.toString() + ""
                        )
                    }
                    180 -> {
                        exifInterface.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_ROTATE_180.toString() + ""
                        )
                    }
                    270 -> {
                        exifInterface.setAttribute(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_ROTATE_270.toString() + ""
                        )
                    }
                }
                // Writes into the image file itself; an IOException is only printed, and the path
                // is still returned.
                exifInterface.saveAttributes()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }



    return imagePath
}
