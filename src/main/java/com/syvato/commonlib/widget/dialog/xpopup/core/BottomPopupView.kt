/*
 * Slides the content up from below. applyFraction puts the content its own height below rest at 0
 * and at rest at 1, lifted by keyboardShift. When drag is enabled, a downward drag that no
 * scrollable child claims moves the content, and it closes once dragged past a third of its
 * height.
 */
package com.syvato.commonlib.widget.dialog.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/** Sheet that slides up from the bottom; with drag enabled it can be pulled down to close. */
open class BottomPopupView(context: Context) : BasePopupView(context) {
    private var downY = 0f
    private var dragging = false
    private val slop = ViewConfiguration.get(context).scaledTouchSlop

    override fun contentGravity() = Gravity.BOTTOM

    override fun applyFraction(f: Float) {
        // Example: with no keyboard, a height of 600 at fraction 0.5 puts the content 300 below
        // rest.
        popupContent.translationY = (1 - f) * popupContent.height - keyboardShift
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!popupInfo.enableDrag || isShowing) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.rawY
                dragging = false
            }
            // The drag is taken over only when it passes the touch slop, moves downward, is on or
            // below the content top, and no view under the finger can still scroll up.
            MotionEvent.ACTION_MOVE -> if (!dragging && ev.rawY - downY > slop && ev.y >= popupContent.top &&
                !canScrollUp(popupContent, ev.x - popupContent.left, ev.y - popupContent.top)
            ) dragging = true
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(ev)
        val dy = (ev.rawY - downY).coerceAtLeast(0f)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> popupContent.translationY = dy - keyboardShift
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // Example: at a height of 600, releasing more than 200 below rest dismisses;
                // anything less snaps back without animation.
                if (dy > popupContent.height / 3f) dismiss() else applyFraction(1f)
            }
        }
        return true
    }

    private fun canScrollUp(v: View, x: Float, y: Float): Boolean {
        if (v.canScrollVertically(-1)) return true
        if (v is ViewGroup) for (i in 0 until v.childCount) {
            val c = v.getChildAt(i)
            if (x >= c.left && x < c.right && y >= c.top && y < c.bottom && canScrollUp(c, x - c.left, y - c.top)) return true
        }
        return false
    }
}
