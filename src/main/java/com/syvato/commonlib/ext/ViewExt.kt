/*
 * Small helpers for showing and hiding views, inflating layouts, tinting images, hiding the
 * keyboard and finding the Activity behind a Context.
 */
@file:JvmName("ViewExt")

package com.syvato.commonlib.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.ColorStateList
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.annotation.RawRes
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import com.syvato.commonlib.BaseApp

/**
 * Null entries are skipped, so views that may be absent can be passed as they are.
 */
fun gone(vararg views: View?) = views.forEach { it?.visibility = View.GONE }

fun visible(vararg views: View?) = views.forEach { it?.visibility = View.VISIBLE }

fun View.toGone() {
    visibility = View.GONE
}

fun View.toVisible() {
    visibility = View.VISIBLE
}

fun View.toInVisible() {
    visibility = View.INVISIBLE
}

/**
 * Only VISIBLE counts; INVISIBLE and GONE both give false, and the parents' visibility is not
 * considered.
 */
val View.isVisible: Boolean get() = visibility == View.VISIBLE

@Suppress("EXTENSION_SHADOWED_BY_MEMBER")
fun View.setBackgroundColor(@ColorInt color: Int) = setBackgroundColor(color)

fun ImageView.setTintCompat(@ColorInt color: Int) =
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))

/**
 * With attachToRoot false, the new view is returned and the parent only supplies layout params.
 * With true, the view is added and the parent itself is returned.
 */
fun ViewGroup.inflate(@LayoutRes id: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(id, this, attachToRoot)

fun ViewGroup.createItemView(@LayoutRes id: Int): View = inflate(id, false)

/**
 * A resource URI made of the app's package name and the numeric id.
 */
fun parseRaw(@RawRes id: Int): Uri = Uri.parse("android.resource://${BaseApp.app.packageName}/$id")

/**
 * Hides the soft keyboard of the focused view (or of the window when nothing has focus).
 */
fun Activity.forceHideSoftInput() {
    // Returns quietly when the input method service is not available.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}

/**
 * Unwraps ContextWrapper layers until an Activity is found; null when there is none.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/**
 * Also null when the Activity found is not a FragmentActivity.
 */
fun Context.findFragmentActivity(): FragmentActivity? = findActivity() as? FragmentActivity
