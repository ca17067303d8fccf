/*
 * Extension helpers that load images into an ImageView through Glide, and convert between bitmaps,
 * colors and media models. The main path is loadImage. It picks a RequestManager from the given
 * lifecycle or the view's context, and turns the scale type, corner, stroke and blur options into
 * one MultiTransformation. It then adds placeholder, cross-fade, size override, listener and extra
 * options to the request before passing it to the view. loadImageFitCenter and loadAvatar only
 * work out arguments for loadImage, and loadGif shares only the manager lookup.
 */
package com.syvato.commonlib.ext

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.image.BlurTransformation
import com.syvato.commonlib.image.CircleTransformation
import com.syvato.commonlib.image.FitEnd
import com.syvato.commonlib.image.FitTop
import com.syvato.commonlib.image.FitXYTransformation
import com.syvato.commonlib.image.RoundedCornersTransformation
import com.syvato.commonlib.model.BaseImage
import com.luck.picture.lib.entity.LocalMedia
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Largest side, in pixels, a load may request; bigger requested sizes are scaled down by
 * loadImage.
 */
private const val IMAGE_LOAD_MAX_SIZE = 5000F
const val SATURATION_DEFAULT = 0.32f           // 默认饱和度
const val BRIGHTNESS_DEFAULT = 0.34f         //默认亮度

/**
 * 设置图片
 * width height:宽高 <=0 标识不需要进行尺寸处理 否则需要进行处理
 * corner:圆角半径
 * cornerType:圆角模式
 * scaleType:缩放模式 == null 默认 CenterCrop()
 * strokeWidth：边框宽度
 * strokeColor：边框颜色 为0时使用默认颜色
 * blur:是否模糊 blurRadius模糊度
 * noPlaceholder：不加载占位图
 * isOverride:是否按宽高指定加载尺寸
 * noAnimation:不使用过渡动画
 * placeholderResId:占位图
 * placeholderPath:不为空时不使用过渡动画
 */

@Suppress("BOUND_GENERIC_WITHOUT_TYPE_PARAMETERS")
fun ImageView.loadImage(
    url: Any? = null,
    circle: Boolean = false,
    lifecycle: Any? = null,
    corner: Int = 0,
    scaleType: ImageView.ScaleType? = null,
    cornerType: RoundedCornersTransformation.CornerType? = null,
    width: Int = 0,
    height: Int = 0,
    strokeWidth: Float = 0f,
    strokeColor: Int = 0,
    blur: Boolean = false,
    quality: Int = 85,
    blurRadius: Int = 10,
    formatType: Int = 0,
    noPlaceholder: Boolean = false,
    isOverride: Boolean = false,
    isCrop: Boolean = true,
    requestListener: RequestListener<Drawable>? = null,
    requestOptions: BaseRequestOptions<*>? = null,
    noAnimation: Boolean = false,
    placeholderResId: Int? = null,
    placeholderPath: String? = null
) {
    // Downscale factor so the larger requested side stays within IMAGE_LOAD_MAX_SIZE. For example
    // 8000x4000 gives 8000/5000 = 1.6, and 3000x2000 gives 0.6, which is raised to 1. A missing
    // width or height also gives 1.
    val scale = if (width > 0 && height > 0) {
        width.coerceAtLeast(height).toFloat().div(IMAGE_LOAD_MAX_SIZE).coerceAtLeast(1F)
    } else 1F

    // Corner radius and stroke are divided by the same factor, because the bitmap itself is loaded
    // smaller by that factor and the view scales it back up.
    val realRadius = context.dp2px(corner) / scale
    // A strokeColor of 0 falls back to a fixed default color.
    val realStrokeColor = if (strokeColor == 0) Color.parseColor("#e6e6e6") else strokeColor
    val realStroke = context.dp2px(strokeWidth) / scale
    // Null when the view's context is a destroyed Activity; the whole load is then skipped.
    val builder: RequestManager? = createRequestManager(lifecycle, this)
    val scaleTransform = scaleType?.toTransformation() ?: CenterCrop()
    val transforms: MultiTransformation<Bitmap> = createTransform(
        circle,
        blur,
        scaleTransform,
        realStroke,
        realStrokeColor,
        blurRadius,
        realRadius,
        cornerType
    )

    if (builder != null) {
        val target = builder.load(url)

        // The placeholder resource is loaded as a thumbnail with the same transformations, so it
        // shows the same crop, corners and blur as the final image.
        if (!noPlaceholder && placeholderResId != null) {
            target?.thumbnail(
                builder.load(placeholderResId).transform(transforms) //处理默认图片
            )
        }

        target?.transform(transforms)  //最终图片缩放、显示方式、裁剪处理

        // Cross-fade applies only when animation is not turned off and no placeholderPath is
        // given.
        if (!noAnimation && placeholderPath.isNullOrEmpty()) {
            target?.transition(
                DrawableTransitionOptions.withCrossFade(
                    DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                )
            )
        }

        // Sets a fixed decode size only when both sides are known and either the caller asks for
        // it or the image must be shrunk. With the 8000x4000 example this requests 5000x2500.
        if (width > 0 && height > 0 && (isOverride || scale > 1)) {
            target?.override((width / scale).toInt(), (height / scale).toInt())  //裁剪
        }

        if (requestListener != null) {
            target?.listener(requestListener)
        }
        if (requestOptions != null) {
            target?.apply(requestOptions)
        }

        target?.into(this)
    }
}

fun ImageView.loadImageFitCenter(
    url: Any?,
    viewWidth: Int = 0,
    viewHeight: Int = 0,
    resWidth: Int? = null,
    resHeight: Int? = null,
    listener: RequestListener<Drawable>? = null
) {
    // Sets the view's own scale type as well as the Glide transform, so both agree.
    scaleType = ImageView.ScaleType.FIT_CENTER

    // Without a usable resource size, only the width is passed. Height stays 0, so loadImage
    // neither rescales nor overrides the size.
    if (resWidth == null || resWidth == 0 || resHeight == null || resHeight == 0) {
        loadImage(
            url = url,
            width = viewWidth,
            scaleType = ImageView.ScaleType.FIT_CENTER,
            noPlaceholder = true,
            requestListener = listener
        )
    } else {
        // Fits the resource's aspect ratio inside the view. Example: a 1000x500 view (ratio 2) and
        // a 400x400 resource (ratio 1) take the first branch, so width becomes 500*1 = 500 and
        // height stays 500.
        val ratio = viewWidth.toFloat() / viewHeight
        val resRatio = resWidth.toFloat() / resHeight

        var width = viewWidth
        var height = viewHeight

        if (ratio > resRatio) {
            //view 过于宽敞  以高为基准进行裁剪
            val newWidth = viewHeight * resRatio
            width = newWidth.toInt()
        } else {
            //view 过于狭长 以宽为基准进行裁剪
            val newHeight = viewWidth / resRatio
            height = newHeight.toInt()
        }

        loadImage(
            url = url,
            width = width,
            height = height,
            scaleType = ImageView.ScaleType.FIT_CENTER,
            noPlaceholder = true,
            isOverride = true,
            requestListener = listener
        )
    }
}

/**
 * Requests a GifDrawable with no transformations or placeholder; nothing loads if no manager is
 * available.
 */
fun ImageView.loadGif(url: Any? = null, lifecycle: Any? = null) {
    val builder: RequestManager? = createRequestManager(lifecycle, this)
    val req: RequestBuilder<GifDrawable>? = builder?.asGif()
    req?.load(url)?.into(this)
}

/**
 * Both width and height default to the layout width, so the size requested is square. The image is
 * circle-cropped with a thin outline.
 */
fun ImageView.loadAvatar(
    url: Any? = null,
    width: Int = layoutParams.width,
    height: Int = layoutParams.width,
    strokeWidth: Float = 0.5F,
    strokeColor: Int = R.color.colorLine.color()
) {
    loadImage(
        url = url,
        strokeWidth = strokeWidth,  //圆形 外边框
        strokeColor = strokeColor,
        width = width,
        height = height,
        circle = true
    )
}

/**
 * FragmentActivity is tested before Fragment; any other value falls back to the view's context. A
 * destroyed Activity yields null, because Glide.with refuses to start a load for one.
 */
@Suppress("BOUND_GENERIC_WITHOUT_TYPE_PARAMETERS")
private fun createRequestManager(
    lifecycle: Any?,
    viewTarget: ImageView
): RequestManager? = when (lifecycle) {
    is FragmentActivity -> Glide.with(lifecycle)
    is Fragment -> Glide.with(lifecycle)
    else -> {
        if (viewTarget.context is Activity && isActivityDestroyed(viewTarget.context as Activity)) {
            null
        } else {
            Glide.with(viewTarget.context)
        }
    }
}


private fun isActivityDestroyed(activity: Activity?): Boolean =
    activity != null && activity.isDestroyed

/**
 * Applies transforms in order: scaling first, then shape, then blur. A circle crop takes priority
 * over corner rounding. Rounding is added only when there is a radius or a stroke, and a null
 * cornerType rounds all corners.
 */
private fun createTransform(
    isCircleCrop: Boolean,
    blur: Boolean,
    scaleTransform: Transformation<Bitmap>,
    realStroke: Float,
    realStrokeColor: Int,
    blurRadius: Int,
    realRadius: Float,
    cornerType: RoundedCornersTransformation.CornerType?
): MultiTransformation<Bitmap> {
    val needTransforms = mutableListOf<Transformation<Bitmap>>().apply {
        add(scaleTransform)
        if (isCircleCrop) {
            add(CircleTransformation(realStroke, realStrokeColor))
        } else if (realRadius > 0 || realStroke > 0) {
            add(
                RoundedCornersTransformation(
                    realRadius.toInt(),
                    realStroke,
                    cornerType ?: RoundedCornersTransformation.CornerType.ALL,
                    realStrokeColor
                )
            )
        }
        if (blur) {
            add(BlurTransformation(blurRadius, 3))
        }
    }
    return MultiTransformation(needTransforms)
}

/**
 * The integer variant truncates the pixel result, so 1.5 px becomes 1.
 */
private fun Context.dp2px(dp: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
}

private fun Context.dp2px(dp: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

/**
 * 别名转换
 */
private fun ImageView.ScaleType.toTransformation(): Transformation<Bitmap> {
    return when (this) {
        ImageView.ScaleType.CENTER_INSIDE -> CenterInside()
        ImageView.ScaleType.FIT_CENTER -> FitCenter()
        ImageView.ScaleType.FIT_XY -> FitXYTransformation()
        ImageView.ScaleType.CENTER_CROP -> CenterCrop()
        ImageView.ScaleType.FIT_START -> FitTop()
        ImageView.ScaleType.FIT_END -> FitEnd()
        else -> CenterCrop()
    }
}

/**
 * Encodes to memory and decodes again, returning a new Bitmap that carries the chosen format's
 * quality loss. The inner call is the member compress, which writes to the stream. If decoding
 * fails, !! throws.
 */
fun Bitmap.compress(format: Bitmap.CompressFormat, quality: Int = 80): Bitmap {
    val outStream = ByteArrayOutputStream()
    compress(format, quality, outStream)
    return BitmapFactory.decodeStream(ByteArrayInputStream(outStream.toByteArray()), null, null)!!
}


/**
 * Works asynchronously: the callback runs once the Palette is generated, and never runs if
 * resource is null. The muted swatch is preferred, and the vibrant one is used when no muted color
 * differs from the fallback. Only the hue is kept; saturation and brightness are replaced by the
 * arguments. The fallback -1 is opaque white, whose hue is 0.
 */
fun getPaletteColor(
    resource: Bitmap?,
    saturation: Float = SATURATION_DEFAULT,
    brightness: Float = BRIGHTNESS_DEFAULT,
    callback: ((Int) -> Unit)?
) {
    //动态着色【监听器】
    var hsvColor = -1
    resource?.let { bitmap ->
        Palette.from(bitmap).generate { palette ->
            val ch = palette?.getVibrantColor(hsvColor)
            val cm = palette?.getMutedColor(hsvColor)
            if (cm != null) {
                val hsv = FloatArray(3)
                if (cm == hsvColor) {
                    ch?.let { Color.colorToHSV(it, hsv) }
                } else {
                    Color.colorToHSV(cm, hsv)
                }
                hsvColor = Color.HSVToColor(floatArrayOf(hsv[0], saturation, brightness))
            }
            callback?.invoke(hsvColor)
        }
    }
}

fun int2Hex2(colorInt: Int): String? {
    return rgb2Hex(int2Rgb(colorInt))
}

/**
 * Alpha is dropped; only the red, green and blue channels are kept.
 */
fun int2Rgb(colorInt: Int): IntArray {
    val rgb = intArrayOf(0, 0, 0)
    rgb[0] = Color.red(colorInt)
    rgb[1] = Color.green(colorInt)
    rgb[2] = Color.blue(colorInt)
    return rgb
}

/**
 * Each channel is clamped to 0..255 and written as two uppercase hex digits. For example 128 gives
 * 128/16 = 8 and 128%16 = 0, so "80", and {255,128,0} becomes "#FF8000".
 */
fun rgb2Hex(rgb: IntArray): String? {
    var colorStr = "#"
    for (i in rgb) {
        var i = i
        if (i < 0) {
            i = 0
        } else if (i > 255) {
            i = 255
        }
        val ss = arrayOf(
            "0", "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "A", "B", "C", "D", "E", "F"
        )
        val i1 = i / 16
        val i2 = i % 16
        colorStr += ss[i1] + ss[i2]
    }
    return colorStr
}

/**
 * submit().get() blocks until the image is ready, so it runs on the IO dispatcher. Any failure is
 * printed and returns null.
 */
suspend fun Context.downloadImage(url: Any?): Drawable? {
    return withContext(Dispatchers.IO) {
        try {
            Glide.with(this@downloadImage).load(url).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}

/**
 * Treats the Int as a drawable resource id and decodes it with the application's resources; the
 * result is null if it cannot be decoded.
 */
fun Int.toBitmap(): Bitmap? {
    return BitmapFactory.decodeResource(BaseApp.app.resources, this)
}

fun Bitmap.toDrawable(): Drawable {
    return BitmapDrawable(BaseApp.app.resources, this)
}

fun BaseImage.toLocalMedia(): LocalMedia {
    return LocalMedia().apply {
        path = imagePath
        width = this@toLocalMedia.width
        height = this@toLocalMedia.height
    }
}

/**
 * Uses realPath, whereas toLocalMedia writes imagePath into path, so a round trip may not restore
 * the same path field.
 */
fun LocalMedia.toBaseImage(): BaseImage {
    return BaseImage(realPath, width, height)
}
