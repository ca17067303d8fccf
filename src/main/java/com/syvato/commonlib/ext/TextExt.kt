package com.syvato.commonlib.ext

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import com.syvato.commonlib.adapter.drawable

/**
 * 获得可操作的CharSequence
 * @param block [Spannable] -> Unit 操作闭包
 * @return Spannable
 */
inline fun CharSequence.spannable(block: Spannable.() -> Unit = {}) =
    (if (this is Spannable) this else SpannableString(this))
        .also(block)

/**
 * 获得可操作的SpannableStringBuilder
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return SpannableStringBuilder
 */
fun CharSequence.spannableBuilder(
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
) = if (this is SpannableStringBuilder) this
else SpannableStringBuilder(this, start, end)

/**
 * 设置文本字体尺寸
 * @param textSize [Int]
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setSize(
    textSize: Int,
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    // The true flag makes textSize a dp value rather than pixels, so the size follows screen
    // density.
    setSpan(AbsoluteSizeSpan(textSize, true), start, end, flag)
    return this
}

/**
 * 设置文本风格
 * @param style [Typeface] style
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setTextStyle(
    style: Int,
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    setSpan(StyleSpan(style), start, end, flag)
    return this
}

/**
 * 设置文本颜色
 * @param color [Int]
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setForeground(
    color: Int,
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    setSpan(ForegroundColorSpan(color), start, end, flag)
    return this
}

/**
 * 设置删除线文本
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setStrikethrough(
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    setSpan(StrikethroughSpan(), start, end, flag)
    return this
}

/**
 * 设置下划线文本
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setUnderline(
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    setSpan(UnderlineSpan(), start, end, flag)
    return this
}

/**
 * 设置上角标
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setSuperscript(
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    setSpan(SuperscriptSpan(), start, end, flag)
    return this
}

/**
 * 设置下角标
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setSubscript(
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    setSpan(SubscriptSpan(), start, end, flag)
    return this
}

/**
 * 设置图文混排
 * @param drawable [Drawable]
 * @param verticalAlignment [Int] 对齐方式
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setImage(
    drawable: Drawable,
    verticalAlignment: Int = -1,
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    setSpan(ImageSpan(drawable, verticalAlignment), start, end, flag)
    return this
}

/**
 * 设置图文混排
 * @param bitmap [Bitmap]
 * @param verticalAlignment [Int] 对齐方式
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param flag [Int] type
 * @return Spannable
 */
fun Spannable.setImage(
    bitmap: Bitmap,
    verticalAlignment: Int = -1,
    start: Int = 0,
    end: Int = length,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE
): Spannable {
    val drawable = bitmap.toDrawable()
    setSpan(ImageSpan(drawable, verticalAlignment), start, end, flag)
    return this
}

/**
 * 设置点击块
 * @param textColor [Int] 文字颜色
 * @param start [flags] 开始位置
 * @param end [flags] 结束位置
 * @param clickable [View] -> Unit  meet click
 * @return Spannable
 */
fun Spannable.setClickable(
    @ColorInt textColor: Int,
    start: Int = 0,
    end: Int = length,
    drawUnderline: Boolean = false,
    flag: Int = Spannable.SPAN_INCLUSIVE_EXCLUSIVE,
    clickable: View.() -> Unit
): Spannable {
    // Clicks reach this span only when the TextView has a movement method such as
    // LinkMovementMethod set on it.
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            clickable(widget)
        }

        // Replacing the default draw state drops the link color and underline that ClickableSpan
        // would otherwise apply, so textColor and drawUnderline are the only styling.
        override fun updateDrawState(ds: TextPaint) {
            ds.color = textColor
            ds.isUnderlineText = drawUnderline
        }
    }
    setSpan(clickableSpan, start, end, flag)
    return this
}

/**
 * Start inclusive.
 * @receiver [Int]
 * @return [Boolean]
 */
private fun Int.startInclusive() = when (this) {
    Spannable.SPAN_INCLUSIVE_INCLUSIVE,
    Spannable.SPAN_INCLUSIVE_EXCLUSIVE -> true
    else -> false
}

/**
 * End inclusive.
 * @receiver [Int]
 * @return [Boolean]
 */
private fun Int.endInclusive() = when (this) {
    Spannable.SPAN_INCLUSIVE_INCLUSIVE,
    Spannable.SPAN_EXCLUSIVE_INCLUSIVE -> true
    else -> false
}

/**
 * 可操作CharSequence 相加
 * @param other [CharSequence]
 * @return SpannableStringBuilder
 */
infix operator fun Spannable.plus(other: CharSequence): SpannableStringBuilder =
    (this as? SpannableStringBuilder)?.append(other)
        ?: (other as? SpannableStringBuilder)?.insert(0, this, 0, length)
        ?: (SpannableStringBuilder(this).plus(other))

/**
 * 手机号自动格式化
 * @return PhoneNumberFormattingTextWatcher
 */
val phoneFormatter
    get() = PhoneNumberFormattingTextWatcher()

/**
 * 图文混排 图在左边
 * @param string 文本内容
 * @return SpannableStringBuilder
 */
fun insertDrawableLeft(drawable: Drawable, string: String, bounds: Drawable.() -> Unit) = drawable.run {
    // Bounds must be set before the ImageSpan is created, because a drawable with empty bounds
    // takes no space and draws nothing.
    bounds()
    // The leading space is a placeholder character that the image covers; the text starts at index
    // 1.
    SpannableStringBuilder(" ")
            .apply { append(string) }
            .apply { setSpan(ImageSpan(this@run), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
}

/**
 * 图文混排 图在左边
 * @param string 文本内容
 * @return SpannableStringBuilder
 */
fun insertDrawableLeft(@DrawableRes drawableRes: Int, string: String, bounds: Drawable.() -> Unit): SpannableStringBuilder {
    // This may be null; then no placeholder is added and the plain text is returned with no span.
    val image = drawable(drawableRes)
    return SpannableStringBuilder().apply {
        if (image != null) {
            append(" ")
        }
        // The text is appended after the optional space, so the span at 0..1 always falls on that
        // space when an image exists.
        append(string)
    }.apply {
        image?.apply {
            bounds()
            setSpan(ImageSpan(this@apply), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * 图文混排 图在左边
 * @param builder SpannableStringBuilder
 * @return SpannableStringBuilder
 */
fun insertDrawableLeft(drawable: Drawable, builder: SpannableStringBuilder, bounds: Drawable.() -> Unit) = builder.apply {
    // No placeholder is added here, so the image covers the builder's existing first character. An
    // empty builder makes setSpan throw IndexOutOfBoundsException.
    drawable.run {
        bounds()
        setSpan(ImageSpan(this@run), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}


/**
 * 图文混排 图在左边
 * @param builder SpannableStringBuilder
 * @return SpannableStringBuilder
 */
fun insertDrawableLeft(@DrawableRes drawableRes: Int, builder: SpannableStringBuilder, bounds: Drawable.() -> Unit): SpannableStringBuilder {
    // When the resource does not resolve, the builder is returned unchanged.
    val image = drawable(drawableRes)
    return builder.apply {
        image?.run {
            bounds()
            setSpan(ImageSpan(this@run), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * 图文混排 图在右边
 * @param string 文本内容
 * @return SpannableStringBuilder
 */
fun insertDrawableRight(drawable: Drawable, string: String, bounds: Drawable.() -> Unit) = drawable.run {
    bounds()
    SpannableStringBuilder(string).apply {
        append(" ")
    }.apply {
        // length - 1 until length is the space just appended, so the image sits after the whole
        // string.
        setSpan(ImageSpan(this@run), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}


/**
 * 图文混排 图在右边
 * @param builder SpannableStringBuilder
 * @return SpannableStringBuilder
 */
fun insertDrawableRight(drawable: Drawable, builder: SpannableStringBuilder, bounds: Drawable.() -> Unit) = builder.apply {
    drawable.run {
        bounds()
        // The image covers the builder's existing last character. An empty builder gives start -1,
        // and setSpan throws.
        setSpan(ImageSpan(this@run), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}


/**
 * 图文混排 图在右边
 * @param string 文本内容
 * @return SpannableStringBuilder
 */
fun insertDrawableRight(@DrawableRes drawableRes: Int, string: String, bounds: Drawable.() -> Unit): SpannableStringBuilder {
    val image = drawable(drawableRes)
    // The trailing space is only added when the image exists, so a missing resource leaves the
    // text untouched.
    return SpannableStringBuilder(string).apply {
        if (image != null) {
            append(" ")
        }
    }.apply {
        image?.run {
            bounds()
            // After the append, length - 1 is the placeholder space, never the last character of
            // string.
            setSpan(ImageSpan(this@run), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * 图文混排 图在右边
 * @param builder SpannableStringBuilder
 * @return SpannableStringBuilder
 */
fun insertDrawableRight(@DrawableRes drawableRes: Int, builder: SpannableStringBuilder, bounds: Drawable.() -> Unit): SpannableStringBuilder {
    val image = drawable(drawableRes)
    return builder.apply {
        image?.run {
            bounds()
            // As in the other builder overload, this covers the current last character, and the
            // builder must not be empty.
            setSpan(ImageSpan(this@run), length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
