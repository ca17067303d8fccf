/*
 * Drives a horizontal wheel from touch. onTouchEvent passes drag distances straight to onScroll,
 * while flings and scroll calls run a Scroller that a main-thread Handler steps about every 16 ms.
 * When a SCROLL run ends, the listener's onJustify is called and stepping continues as JUSTIFY, so
 * any scroll it starts ends in onFinished rather than another justify. onStarted and onFinished
 * each run once per movement.
 */
package com.syvato.commonlib.widget.picker.wheel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.Scroller
import kotlin.math.abs

/**
 * Turns drags and flings into onScroll distances (positive: content moves right) and, once the
 * movement stops, asks the wheel to justify onto an item.
 */
class HorizontalWheelScroller(context: Context, private val listener: ScrollingListener) {

    interface ScrollingListener {
        fun onStarted()
        fun onScroll(distance: Int)
        fun onFinished()
        fun onJustify()
    }

    private val scroller = Scroller(context)
    private var lastX = 0
    private var lastTouchX = 0f
    private var started = false

    private val gesture = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onFling(e1: MotionEvent?, e2: MotionEvent?, vx: Float, vy: Float): Boolean {
            lastX = 0
            // The fling starts at 0, and -vx makes currX fall for a rightward fling, so lastX - x
            // is positive, matching a rightward drag.
            scroller.fling(0, 0, -vx.toInt(), 0, -0x7FFFFFFF, 0x7FFFFFFF, 0, 0)
            next(SCROLL)
            return true
        }
    }).apply { setIsLongpressEnabled(false) }

    private val handler = Handler(Looper.getMainLooper()) { msg ->
        scroller.computeScrollOffset()
        val x = scroller.currX
        // Only the change since the last step is reported, so the listener receives increments,
        // not positions.
        val delta = lastX - x
        lastX = x
        if (delta != 0) listener.onScroll(delta)
        // Ends the scroller once it reaches its final x instead of waiting out its duration.
        if (abs(x - scroller.finalX) < 1) scroller.forceFinished(true)
        when {
            !scroller.isFinished -> next(msg.what)
            msg.what == SCROLL -> justify()
            else -> finish()
        }
        true
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                scroller.forceFinished(true)
                handler.removeCallbacksAndMessages(null)
            }
            MotionEvent.ACTION_MOVE -> {
                // lastTouchX moves only when at least one whole pixel was reported, so slow
                // sub-pixel moves add up instead of being lost.
                val distance = (event.x - lastTouchX).toInt()
                if (distance != 0) {
                    start()
                    listener.onScroll(distance)
                    lastTouchX = event.x
                }
            }
        }
        // The detector consumes a fling, which justifies when it ends; a plain release justifies
        // at once.
        if (!gesture.onTouchEvent(event) && event.action == MotionEvent.ACTION_UP) justify()
        return true
    }

    /** Scrolls the content by distance px (positive: toward lower items) in time ms (0: 400). */
    fun scroll(distance: Int, time: Int) {
        scroller.forceFinished(true)
        lastX = 0
        scroller.startScroll(0, 0, distance, 0, if (time != 0) time else 400)
        next(SCROLL)
        start()
    }

    fun stopScrolling() = scroller.forceFinished(true)

    private fun next(what: Int) {
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessageDelayed(what, 16)
    }

    private fun start() {
        if (!started) {
            started = true
            listener.onStarted()
        }
    }

    private fun justify() {
        listener.onJustify()
        next(JUSTIFY)
    }

    private fun finish() {
        if (started) {
            listener.onFinished()
            started = false
        }
    }

    private companion object {
        const val SCROLL = 0
        const val JUSTIFY = 1
    }
}
