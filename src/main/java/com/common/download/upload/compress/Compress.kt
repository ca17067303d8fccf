/*
 * Scales a large image down by a power-of-two sample and writes it as a new JPEG in outDir,
 * returning null when the source cannot be decoded. getCompressPath gives a cache folder to use as
 * outDir.
 */
package com.common.download.upload.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.syvato.commonlib.BaseApp
import java.io.File
import kotlin.math.max

/**
 * Re-encodes an image as JPEG at the given quality, its longer side capped at MAX_SIDE pixels.
 */
object Compress {
    private const val MAX_SIDE = 2048

    @JvmStatic
    fun compressImageFile(src: File, quality: Int, outDir: File): File? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(src.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        // Doubles until the longer side divided by sample fits: 5000 wide gives 5000, then 2500,
        // then 1250 at sample 4.
        while (max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(src.path, BitmapFactory.Options().apply { inSampleSize = sample }) ?: return null
        outDir.mkdirs()
        val out = File(outDir, "compress_${System.currentTimeMillis()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        bitmap.recycle()
        return out
    }

    @JvmStatic
    fun getCompressPath(): String = File(BaseApp.app.cacheDir, "compress").apply { mkdirs() }.path
}
