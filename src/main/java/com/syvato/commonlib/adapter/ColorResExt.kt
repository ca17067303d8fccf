@file:JvmName("ColorResExt")

package com.syvato.commonlib.adapter

import androidx.annotation.ColorRes

/**
 * R.color.x.color(): the colour value of a colour resource id.
 */
fun @receiver:ColorRes Int.color(): Int = color(this)
