/*
 * Formats a Double with at most two or one fraction digits, rounding half up and dropping trailing
 * zeros.
 */
package com.syvato.commonlib.ext

import java.math.RoundingMode
import java.text.DecimalFormat

fun getNoMoreThanTwoDigits(number: Double): String? {
    // For example, 3.10 gives "3.1", 4.0 gives "4" and 1.236 gives "1.24"; the separator follows
    // the default locale.
    val df = DecimalFormat("0.##")
    df.roundingMode = RoundingMode.HALF_UP
    return df.format(number)
}

fun getNoMoreThanOneDigits(number: Double): String? {
    val df = DecimalFormat("0.#")
    df.roundingMode = RoundingMode.HALF_UP
    return df.format(number)
}
