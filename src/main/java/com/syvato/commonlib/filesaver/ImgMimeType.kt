package com.syvato.commonlib.filesaver

import android.graphics.Bitmap

/*保存图片的格式*/
data class ImgMimeType(
    val mimeType: String,
    val compressFormat: Bitmap.CompressFormat,
    val suffix: String,
)
