@file:JvmName("SizeExt")

package com.syvato.commonlib.ext

import android.content.res.Resources
import android.util.TypedValue

/**
 * dp/sp to px without a Context (system display metrics), so they work in field initialisers.
 */
fun getDp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)

fun getDp(value: Int): Int = (getDp(value.toFloat()) + 0.5f).toInt()

fun getSp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().displayMetrics)

val Int.getDp: Int get() = getDp(this)

val Float.getDp: Float get() = getDp(this)

fun getDeviceWidth(): Int = deviceWidth

fun getStatusBarHeight(): Int = statusBarHeight
