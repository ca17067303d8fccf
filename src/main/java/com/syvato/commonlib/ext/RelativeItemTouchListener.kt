/*
 * Adds a scroll listener to a RecyclerView when a touch starts while another RecyclerView is idle.
 * It removes the listener again when the touch ends with the touched view's scroll position
 * unchanged. Events are forwarded only while the touched list is idle.
 */
package com.syvato.commonlib.ext

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class RelativeItemTouchListener(
    private val selfScrollListener: RecyclerView.OnScrollListener,
    private val another: RecyclerView
) : RecyclerView.SimpleOnItemTouchListener() {

    private var mLastX = 0
    private var mLastY = 0

    /**
     * Always returns false, so the RecyclerView still handles every gesture itself.
     */
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (rv.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            onTouchEvent(rv, e)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when {
            e.action == MotionEvent.ACTION_DOWN
                    && another.scrollState == RecyclerView.SCROLL_STATE_IDLE -> {
                mLastX = rv.scrollX
                mLastY = rv.scrollY
                rv.addOnScrollListener(selfScrollListener)
            }
            // Compares against the scrollX and scrollY saved on ACTION_DOWN.
            e.action == MotionEvent.ACTION_UP && rv.scrollY == mLastY && rv.scrollX == mLastX ->
                rv.removeOnScrollListener(selfScrollListener)
        }
    }
}
