package com.syvato.commonlib.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.max
import kotlin.math.min

/**
 * Glide bitmap transformations used by ImageView.loadImage; equal parameters give equal cache keys.
 */
abstract class KeyedTransformation(private val key: String) : BitmapTransformation() {
    override fun updateDiskCacheKey(messageDigest: MessageDigest) = messageDigest.update(key.toByteArray(Key.CHARSET))
    override fun equals(other: Any?) = other is KeyedTransformation && other.key == key
    override fun hashCode() = key.hashCode()

    protected fun newBitmap(pool: BitmapPool, w: Int, h: Int): Bitmap =
        pool.get(w, h, Bitmap.Config.ARGB_8888).apply { setHasAlpha(true) }

    protected fun shaderPaint(src: Bitmap, dx: Float = 0f, dy: Float = 0f) = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(Matrix().apply { setTranslate(dx, dy) }) }
    }

    protected fun strokePaint(width: Float, color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = width
        this.color = color
    }
}

/** Circle of the bitmap's shorter side, with an optional border inside the edge. */
class CircleTransformation(private val strokeWidth: Float, private val strokeColor: Int) :
    KeyedTransformation("CircleTransformation($strokeWidth,$strokeColor)") {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = min(toTransform.width, toTransform.height)
        val r = size / 2f
        return newBitmap(pool, size, size).also {
            val canvas = Canvas(it)
            canvas.drawCircle(r, r, r, shaderPaint(toTransform, (size - toTransform.width) / 2f, (size - toTransform.height) / 2f))
            if (strokeWidth > 0) canvas.drawCircle(r, r, r - strokeWidth / 2, strokePaint(strokeWidth, strokeColor))
        }
    }
}

/** Rounds the corners chosen by cornerType, with an optional border along the outline. */
class RoundedCornersTransformation(
    private val radius: Int,
    private val strokeWidth: Float,
    private val cornerType: CornerType,
    private val strokeColor: Int
) : KeyedTransformation("RoundedCornersTransformation($radius,$strokeWidth,$cornerType,$strokeColor)") {
    enum class CornerType { ALL, TOP, BOTTOM, LEFT, RIGHT }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val r = radius.toFloat()
        val (tl, tr, br, bl) = when (cornerType) {
            CornerType.ALL -> listOf(r, r, r, r)
            CornerType.TOP -> listOf(r, r, 0f, 0f)
            CornerType.BOTTOM -> listOf(0f, 0f, r, r)
            CornerType.LEFT -> listOf(r, 0f, 0f, r)
            CornerType.RIGHT -> listOf(0f, r, r, 0f)
        }
        val half = strokeWidth / 2
        fun path(inset: Float) = Path().apply {
            addRoundRect(RectF(inset, inset, w - inset, h - inset), floatArrayOf(tl, tl, tr, tr, br, br, bl, bl), Path.Direction.CW)
        }
        return newBitmap(pool, w, h).also {
            val canvas = Canvas(it)
            canvas.drawPath(path(0f), shaderPaint(toTransform))
            if (strokeWidth > 0) canvas.drawPath(path(half), strokePaint(strokeWidth, strokeColor))
        }
    }
}

/** Blurs a copy shrunk by sampling with a box blur of radius (three passes). */
class BlurTransformation(private val radius: Int, private val sampling: Int) :
    KeyedTransformation("BlurTransformation($radius,$sampling)") {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val s = max(1, sampling)
        val w = max(1, toTransform.width / s)
        val h = max(1, toTransform.height / s)
        val bitmap = newBitmap(pool, w, h)
        Canvas(bitmap).apply { scale(1f / s, 1f / s) }.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        repeat(3) {
            boxBlur(px, w, h, 1, w)
            boxBlur(px, h, w, w, 1)
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** Averages each line of n pixels (step apart; lines start lineStep apart) over 2 * radius + 1 pixels. */
    private fun boxBlur(px: IntArray, n: Int, lines: Int, step: Int, lineStep: Int) {
        val r = max(1, radius)
        val line = IntArray(n)
        for (l in 0 until lines) {
            val start = l * lineStep
            for (i in 0 until n) line[i] = px[start + i * step]
            for (i in 0 until n) {
                var a = 0; var red = 0; var g = 0; var b = 0
                val from = max(0, i - r)
                val to = min(n - 1, i + r)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; red += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val k = to - from + 1
                px[start + i * step] = (a / k shl 24) or (red / k shl 16) or (g / k shl 8) or (b / k)
            }
        }
    }
}

/** Stretches the bitmap to exactly the target size. */
class FitXYTransformation : KeyedTransformation("FitXYTransformation") {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        if (toTransform.width == outWidth && toTransform.height == outHeight) toTransform
        else Bitmap.createScaledBitmap(toTransform, outWidth, outHeight, true)
}

/** Scales the bitmap to fit inside the target size, kept at the top-left (end = false) or bottom-right. */
abstract class FitAlign(key: String, private val end: Boolean) : KeyedTransformation(key) {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = min(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val dx = if (end) outWidth - toTransform.width * scale else 0f
        val dy = if (end) outHeight - toTransform.height * scale else 0f
        return newBitmap(pool, outWidth, outHeight).also {
            Canvas(it).drawBitmap(toTransform, Matrix().apply { setScale(scale, scale); postTranslate(dx, dy) }, Paint(Paint.FILTER_BITMAP_FLAG))
        }
    }
}

class FitTop : FitAlign("FitTop", false)

class FitEnd : FitAlign("FitEnd", true)
