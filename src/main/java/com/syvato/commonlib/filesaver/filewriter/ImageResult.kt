/*
 * Pairs the final file name with the image MIME type chosen for it.
 */
package com.syvato.commonlib.filesaver.filewriter

import com.syvato.commonlib.filesaver.ImgMimeType

data class ImageResult(
    val fileName: String,
    val imgMimeType: ImgMimeType
)
