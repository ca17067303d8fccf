/*
 * Function-call forms, such as 5.getDp(), of the dp-to-pixel conversions in SizeExt.
 */
@file:JvmName("SizeReceiverExt")

package com.syvato.commonlib.ext

fun Int.getDp(): Int = getDp(this)

fun Float.getDp(): Float = getDp(this)
