/*
 * Plain functions that pass their first argument on as the receiver of the same-named extensions
 * in ViewExt, for callers that prefer that call form.
 */
@file:JvmName("ViewFunExt")

package com.syvato.commonlib.ext

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun createItemView(parent: ViewGroup, @LayoutRes id: Int): View = parent.createItemView(id)

fun forceHideSoftInput(activity: Activity) = activity.forceHideSoftInput()

fun findActivity(context: Context): Activity? = context.findActivity()
