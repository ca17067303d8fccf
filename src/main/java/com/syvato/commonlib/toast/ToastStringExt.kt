@file:JvmName("ToastStringExt")

package com.syvato.commonlib.toast

/**
 * "text".toast(): shows the text; null or empty shows nothing.
 */
fun String?.toast() = toast(this)
