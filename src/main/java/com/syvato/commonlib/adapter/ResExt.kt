@file:JvmName("ResExt")

package com.syvato.commonlib.adapter

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.syvato.commonlib.BaseApp

/**
 * Resources read through the application context, so they work without a view or activity.
 */
fun color(@ColorRes id: Int): Int = ContextCompat.getColor(BaseApp.app, id)

fun drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(BaseApp.app, id)
