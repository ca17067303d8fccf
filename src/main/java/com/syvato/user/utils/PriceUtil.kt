/*
 * Formats price values for display. The two priceSize overloads split a numeric string at the
 * first dot, add the whole part at normal size, and pass smallSize to setSize for the leading
 * symbol and for the decimals plus optional unit, so those parts get a separate size. The Double
 * and BigDecimal helpers round to at most two decimals, and formatPrice builds on that to shorten
 * large amounts.
 */
package com.syvato.user.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.syvato.commonlib.ext.setSize
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

/**
 * 金额存在小数时
 */
fun String.priceSize(
    unit: String? = null,
    smallSize: Int = 10,
    hasSymbol: Boolean = true,
): SpannableStringBuilder {
    var stringBuilder = SpannableStringBuilder()
    if (hasSymbol) {
        val symbolText: CharSequence = "¥ "
        // A string literal is never Spannable, so this always wraps it in a SpannableString.
        val symbolSpan = if (symbolText is Spannable) symbolText else SpannableString(symbolText)
        symbolSpan.setSize(smallSize)
        stringBuilder.append(symbolSpan)
    }
    // Given "12.50", the parts are "12" and "50". A string with no dot yields only the whole part,
    // and any piece after a second dot is dropped.
    val split = this.split(".")
    split.getOrNull(0)?.let {
        stringBuilder.append(it)
    }
    var point = split.getOrNull(1) ?: ""
    point = if (point.isNotEmpty()) ".$point" else point

    // The unit is added even when there are no decimals, so "12" with a unit gives "12" plus a
    // small unit.
    point = if (!unit.isNullOrEmpty()) point + unit else point

    if (point.isNotEmpty()) {
        val pointText: CharSequence = point
        val pointSpan = if (pointText is Spannable) pointText else SpannableString(pointText)
        pointSpan.setSize(smallSize)
        stringBuilder = stringBuilder.append(pointSpan)
    }
    return stringBuilder
}

/**
 * 金额存在小数时,符号可自定义,例如 美元
 */
fun String.priceSize(
    unit: String? = null,
    smallSize: Int = 10,
    symbol: String?,
): SpannableStringBuilder {
    var stringBuilder = SpannableStringBuilder()
    // Unlike the other overload, a null or empty symbol adds nothing.
    if (!symbol.isNullOrEmpty()) {
        val symbolText: CharSequence = symbol
        val symbolSpan = if (symbolText is Spannable) symbolText else SpannableString(symbolText)
        symbolSpan.setSize(smallSize)
        stringBuilder.append(symbolSpan)
    }
    val split = this.split(".")
    split.getOrNull(0)?.let {
        stringBuilder.append(it)
    }
    var point = split.getOrNull(1) ?: ""
    point = if (point.isNotEmpty()) ".$point" else point

    point = if (!unit.isNullOrEmpty()) point + unit else point

    if (point.isNotEmpty()) {
        val pointText: CharSequence = point
        val pointSpan = if (pointText is Spannable) pointText else SpannableString(pointText)
        pointSpan.setSize(smallSize)
        stringBuilder = stringBuilder.append(pointSpan)
    }
    return stringBuilder
}


/**
 * 不小于十万时缩小一万倍并加 w，否则不做处理
 */
fun Double.formatPrice(): String {
    // 123456.0 becomes 12.3456, which is shown as "12.35w". 99999.0 stays "99999".
    return if (this >= 100000) {
        ((this / 10000).getNoMoreThanTwoDigits()) + "w"
    } else {
        this.getNoMoreThanTwoDigits() ?: ""
    }
}

/**
 * Double转string，保留两位小数
 */
fun Double.formatDouble2StringWithTwoFloat(): String {
    // Always gives exactly two decimals with a dot, so 3.456 becomes "3.46" and 3.0 becomes
    // "3.00".
    return String.format(Locale.CHINA, "%.2f", this)
}

/**
 * 不超过两位小数，四舍五入
 */
fun Double.getNoMoreThanTwoDigits(): String? {
    // The pattern "0.##" drops trailing zeros, so 2.50 gives "2.5". With HALF_UP, 0.125 gives
    // "0.13".
    val decimalFormat = DecimalFormat("0.##")
    decimalFormat.roundingMode = RoundingMode.HALF_UP
    return decimalFormat.format(this)
}

/**
 * 不超过两位小数，四舍五入
 */
fun BigDecimal.getNoMoreThanTwoDigits(): String? {
    val decimalFormat = DecimalFormat("0.##")
    decimalFormat.roundingMode = RoundingMode.HALF_UP
    return decimalFormat.format(this)
}
