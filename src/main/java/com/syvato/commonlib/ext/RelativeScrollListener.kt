package com.syvato.commonlib.ext

import androidx.recyclerview.widget.RecyclerView

/**
 * Scrolls the other list by the same distance as the one it is attached to, and detaches itself
 * once that list stops scrolling.
 */
class RelativeScrollListener(private val other: RecyclerView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        other.scrollBy(dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) recyclerView.removeOnScrollListener(this)
    }
}
