/*
 * Gives zero-size Rect markers at the screen centre, origin and bottom-right corner, recomputed
 * from deviceWidth and deviceHeight on each access, plus a video MIME-type check.
 */
package com.syvato.commonlib.ext

import android.graphics.Rect

val centerRect get() = Rect(deviceWidth / 2, deviceHeight / 2, deviceWidth / 2, deviceHeight / 2)

val topRect get() = Rect(0, 0, 0, 0)

val bottomRect get() = Rect(deviceWidth, deviceHeight, deviceWidth, deviceHeight)

fun Rect.isRectTop(): Boolean {
    return left == 0 && right == 0 && top == 0 && bottom == 0
}

fun isVideo(pictureType: String): Boolean {
    // Matching is exact and case-sensitive, so "VIDEO/MP4" or a type with parameters returns
    // false.
    return when (pictureType) {
        "video/x-msvideo",
        "video/x-matroska",
        "video/quicktime",
        "video/mpeg",
        "video/3gpp",
        "video/mp4",
        "video/mp2ts",
        "video/webm",
        "video/3gpp2",
        "video/3gp",
        "video/avi" -> true
        else -> false
    }
}
