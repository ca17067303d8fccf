/*
 * Blends two ARGB colours channel by channel at a fraction between them. getFractionColor
 * truncates each interpolated channel, while getTransitionColor goes through a helper that rounds
 * and clamps each channel to 0..255.
 */
package com.syvato.commonlib.ext

import android.graphics.Color
import androidx.core.graphics.alpha
import androidx.core.graphics.blue
import androidx.core.graphics.green
import androidx.core.graphics.red

/**
 * 获取渐变色
 * <p>
 *
 * @param fraction 百分比
 * @param startColor 开始颜色
 * @param endColor 结束颜色
 * @return 当前百分比颜色
 */
fun getFractionColor(fraction: Float, startColor: Int, endColor: Int): Int {
    val startR = startColor.red
    val startB = startColor.blue
    val startG = startColor.green
    val startA = startColor.alpha
    val endR = endColor.red
    val endB = endColor.blue
    val endG = endColor.green
    val endA = endColor.alpha
    // Each channel is start + (end - start) * fraction, truncated toward zero; e.g. red 0 to 255
    // at 0.5 gives 127.5, which becomes 127. Nothing is clamped, so fraction is expected to stay
    // within 0..1.
    return Color.argb(
        (startA + fraction * (endA - startA)).toInt(),
        (startR + (endR - startR) * fraction).toInt(),
        (startG + (endG - startG) * fraction).toInt(),
        (startB + (endB - startB) * fraction).toInt()
    )
}

fun getTransitionColor(from: Int, to: Int, percent: Float): Int {
    val startA = from.alpha
    val startR = from.red
    val startG = from.green
    val startB = from.blue
    val endA = to.alpha
    val endR = to.red
    val endG = to.green
    val endB = to.blue
    return Color.argb(
        getTransitionPrimaryColours(startA, endA, percent),
        getTransitionPrimaryColours(startR, endR, percent),
        getTransitionPrimaryColours(startG, endG, percent),
        getTransitionPrimaryColours(startB, endB, percent)
    )
}

private fun getTransitionPrimaryColours(start: Int, end: Int, percent: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest value: red 0 to 255 at 0.5 gives 128.
    // Clamping keeps results in 0..255 even when percent falls outside 0..1.
    return (start + ((end - start) * percent + 0.5)).toInt().coerceAtMost(255)
        .coerceAtLeast(0)
}
