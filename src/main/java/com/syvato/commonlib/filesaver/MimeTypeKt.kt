/*
 * Holds MIME type and extension constants for the supported images and videos and maps names or
 * MIME types to them. Files are reported to the media scanner, MIME types are mapped to MediaStore
 * collection Uris, and file names are mapped by extension to image format triples or video MIME
 * strings.
 */
@file:JvmName("MimeTypeKt")

package com.syvato.commonlib.filesaver

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.provider.MediaStore

//===============视频格式===============
const val MIME_TYPE_MP4 = "video/mp4"
const val MIME_TYPE_FLV = "video/x-flv"
const val MIME_TYPE_3GP = "video/3gpp"
const val MIME_TYPE_AVI = "video/x-msvideo"
const val MIME_TYPE_MOV = "video/quicktime"
const val SUFFIX_MP4 = ".mp4"
const val SUFFIX_3GP = ".3gp"
const val SUFFIX_AVI = ".avi"
const val SUFFIX_MOV = ".mov"
const val SUFFIX_FLV = ".flv"

//========基础图片======
const val MIME_TYPE_JPG = "image/jpeg"
const val SUFFIX_JPG = ".jpg"
const val MIME_TYPE_PNG = "image/png"
const val SUFFIX_PNG = ".png"
//====================类型对应=====================
val IMG_PNG = ImgMimeType(MIME_TYPE_PNG, Bitmap.CompressFormat.PNG, SUFFIX_PNG)
val IMG_JPEG = ImgMimeType(MIME_TYPE_JPG, Bitmap.CompressFormat.JPEG, SUFFIX_JPG)
//========================辅助方法================================

/**
 * 通知相册+1，既时候新增的
 */
fun Context?.notifyFileAdded(path: String, mimeType: String? = null) {
    // Sends one path with its MIME type, which may be null; the nullable context is passed
    // straight through.
    MediaScannerConnection.scanFile(this, arrayOf(path), arrayOf(mimeType), null);
}

fun Context?.notifyFilesAdded(vararg path: String) {
    MediaScannerConnection.scanFile(this, path, null, null)
}

/*****
 * 根据mimeType 获取对应媒体库Uri
 */
fun getContentUri(mimeType: String) = when {
    // Substring tests run in order image, video, audio: "image/png" gives the Images Uri, and
    // anything else, such as "application/pdf", throws TypeNotPresentException.
    mimeType.contains("image/") -> {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }
    mimeType.contains("video/") -> {
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    }
    mimeType.contains("audio/") -> {
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    }
    else -> {
        throw TypeNotPresentException("mimeType is not support now ,please add hear", Exception())
    }
}

fun getImgMimeType(name: String?) = when {
    // The match ignores case: "A.JPG" gives IMG_JPEG, while ".jpeg" and a null name give null.
    name?.endsWith(".jpg", true) == true -> IMG_JPEG
    name?.endsWith(".png", true) == true -> IMG_PNG
    else -> null
}

fun getVideoMimeType(name: String?) = when {
    // Returns only the MIME string, not an ImgMimeType-style triple; "clip.MOV" gives
    // MIME_TYPE_MOV.
    name?.endsWith(".mp4", true) == true -> MIME_TYPE_MP4
    name?.endsWith(".flv", true) == true -> MIME_TYPE_FLV
    name?.endsWith(".3gp", true) == true -> MIME_TYPE_3GP
    name?.endsWith(".avi", true) == true -> MIME_TYPE_AVI
    name?.endsWith(".mov", true) == true -> MIME_TYPE_MOV
    else -> null
}
