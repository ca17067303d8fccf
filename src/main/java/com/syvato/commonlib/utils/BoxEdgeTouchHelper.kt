/*
 * Makes a view draggable inside its parent. A touch-down records the start positions and the free
 * space, and each move shifts the view by the finger's travel while keeping it MARGIN_EDGE from
 * every side. When edge is true, releasing the touch snaps the view to the nearer left or right
 * margin.
 */
package com.syvato.commonlib.utils

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.syvato.commonlib.ext.getDp

/**
 * des：
 * <p>
 * 吸边逻辑
 */
class BoxEdgeTouchHelper(var view: View, var edge: Boolean = false) : View.OnTouchListener {

    /**
     * Captured on ACTION_DOWN; each move is measured from these start values, not from the
     * previous event.
     */
    private var mOriginalRawX = 0F
    private var mOriginalRawY = 0F
    private var mOriginalX = 0F
    private var mOriginalY = 0F
    /**
     * Parent size minus view size, refreshed on every touch-down, so it is the largest position
     * the view can take.
     */
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    private var isMove = false

    companion object {

        fun bindView(view: View, edge: Boolean = false) {

            // A view with no parent also fails this check, so binding must happen after the view
            // is added to its parent.
            if (view.parent !is ViewGroup) {
                throw RuntimeException("parent 不能为null")
            }
            var boxEdgeTouchHelper = BoxEdgeTouchHelper(view, edge)
            view.setOnTouchListener { v, event -> boxEdgeTouchHelper.onTouch(v, event) }
        }

        /**
         * 吸边的边距
         */
        var MARGIN_EDGE = getDp(20f)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                mOriginalX = view.x
                mOriginalY = view.y
                mOriginalRawX = event.rawX
                mOriginalRawY = event.rawY
                // For a 1080-wide parent and a 120-wide view this gives 960.
                mScreenWidth = (view.parent as ViewGroup).width - view.width
                mScreenHeight = (view.parent as ViewGroup).height - view.height
                isMove = false
            }
            MotionEvent.ACTION_MOVE -> {
                updateViewPosition(event)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (edge) {
                    toEdge()
                }
            }
        }
        // Returning false until a drag has moved the view lets the view's own click handling see a
        // plain tap.
        return isMove
    }

    private fun updateViewPosition(event: MotionEvent) {
        // Example: start x 100 and rawX 300, with the finger now at rawX 350, gives 150, which is
        // then clamped to stay between MARGIN_EDGE and mScreenWidth minus MARGIN_EDGE.
        var moveX = mOriginalX + (event.rawX - mOriginalRawX)
        if (moveX <= MARGIN_EDGE) {
            moveX = MARGIN_EDGE
        }
        if (moveX > mScreenWidth - MARGIN_EDGE) {
            moveX = (mScreenWidth - MARGIN_EDGE)
        }

        var moveY = mOriginalY + (event.rawY - mOriginalRawY)
        if (moveY <= MARGIN_EDGE) {
            moveY = MARGIN_EDGE
        }
        if (moveY >= (mScreenHeight - MARGIN_EDGE)) {
            moveY = (mScreenHeight - MARGIN_EDGE)
        }
        if (moveX != mOriginalX || moveY != mOriginalY) {
            isMove = true
        }
        view.x = moveX
        view.y = moveY
    }

    //向边缘靠拢
    private fun toEdge() {
        // Integer half of the free width picks the side, so with 960 an x of 400 snaps left and
        // 500 snaps right; y is left as it is.
        if (view.x < mScreenWidth / 2) view.x = MARGIN_EDGE
        else {
            view.x = mScreenWidth - MARGIN_EDGE
        }
    }


}
