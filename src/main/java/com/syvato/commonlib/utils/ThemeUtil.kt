package com.syvato.commonlib.utils

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes

/**
 * Reads values of the current theme; an attribute the theme does not set gives the default.
 */
object ThemeUtil {
    @JvmStatic
    fun getAttrColor(context: Context, @AttrRes attr: Int, default: Int): Int {
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        return try {
            a.getColor(0, default)
        } finally {
            a.recycle()
        }
    }

    @JvmStatic
    fun getAttrBoolean(context: Context, @AttrRes attr: Int, default: Boolean): Boolean {
        val a = context.obtainStyledAttributes(intArrayOf(attr))
        return try {
            a.getBoolean(0, default)
        } finally {
            a.recycle()
        }
    }

    @JvmStatic
    fun parseColor(color: String): Int = Color.parseColor(color)
}
