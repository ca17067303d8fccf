/*
 * Extension helpers for AppBarLayout. One forwards the bar's vertical offset to a callback until
 * the given lifecycle is destroyed. The others set or clear the scroll flags on a child view's
 * AppBarLayout.LayoutParams.
 */
package com.syvato.commonlib.ext

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.appbar.AppBarLayout

inline fun AppBarLayout.offset(lifecycle: Lifecycle, crossinline offset: (Int) -> Unit) {

    val listener = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            offset(verticalOffset)
        }
    }
    addOnOffsetChangedListener(listener)

    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    // Detaching on ON_DESTROY stops the layout from holding the callback after its
                    // owner is gone.
                    removeOnOffsetChangedListener(listener)
                }
                else -> {}
            }
        }
    })
}

fun View.enableCollapse(
    enable: Boolean,
    extraFlags: Int = AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
) {
    // Enabling sets SCROLL plus extraFlags (EXIT_UNTIL_COLLAPSED by default); disabling sets 0, so
    // the view stops scrolling with the app bar.
    setScrollFlags(if (enable) AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or extraFlags else 0)
}

fun View.setScrollFlags(flags: Int) {
    layoutParams?.also {
        if (it is AppBarLayout.LayoutParams) {
            it.scrollFlags = flags
            // Reassigning layoutParams makes the view lay out again with the new flags; views
            // without AppBarLayout params are left untouched.
            layoutParams = it
        }
    }
}
