/*
 * Extension helpers that configure a RecyclerView and query its scroll position. Decoration
 * builders turn lambdas into ItemDecoration objects, which are either attached at once or returned
 * for the caller to add. Scroll helpers register OnScrollListener instances, and when given a
 * Lifecycle they remove them on ON_DESTROY. Position helpers branch on the concrete LayoutManager
 * type and return -1 or do nothing for layouts they don't handle.
 */
package com.syvato.commonlib.ext

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.roundToInt

/**
 * Attaches the decoration immediately; the lambda fills outRect for each item and receives its
 * adapter position and view type.
 */
fun RecyclerView.itemDecoration(decoration: (outRect: Rect, view: View, position: Int, viewType: Int) -> Unit) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // A negative position means the view has no adapter position, so outRect is left as
            // RecyclerView passed it.
            if (position < 0) {
                return
            }
            // Without an adapter the view type is reported as 0.
            val viewType = parent.adapter?.getItemViewType(position) ?: 0
            decoration.invoke(outRect, view, position, viewType)
        }
    })
}

/**
 * Nothing is attached here, so the caller adds the result. Position comes straight from the
 * holder's adapterPosition with no negative check.
 */
fun createItemDecoration(decoration: (outRect: Rect, view: View, position: Int, viewType: Int) -> Unit): RecyclerView.ItemDecoration {
    return object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val holder = parent.getChildViewHolder(view) ?: return
            decoration.invoke(outRect, view, holder.adapterPosition, holder.itemViewType)
        }
    }
}

/**
 * Draws a horizontal line at the top of each chosen child, inset by leftOffset and rightOffset. It
 * sets no item offsets, so the line overlaps item content. color is used only when divider is
 * null.
 */
fun createDividerDecoration(
    divider: Drawable? = null,
    @ColorInt color: Int = 0,
    leftOffset: Int = 0,
    rightOffset: Int = 0,
    showDivider: (position: Int) -> Boolean = { it > 0 }
): RecyclerView.ItemDecoration {
    return object : RecyclerView.ItemDecoration() {

        // Falls back to a half-dp line in the given color when no divider is supplied
        private val d = divider ?: GradientDrawable().apply {
            setColor(color)
            setSize(0, getDp(0.5f).toInt())
        }
        private val bounds = Rect()

        /**
         * onDrawOver runs after the children are drawn, so lines sit above them. save and restore
         * keep the clip from affecting later drawing.
         */
        override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            canvas.save()
            val left: Int
            val right: Int
            // With clipToPadding, the clip keeps lines out of the padding. Otherwise they span the
            // full width minus the offsets.
            if (parent.clipToPadding) {
                left = parent.paddingLeft + leftOffset
                right = parent.width - parent.paddingRight - rightOffset
                val paddingTop = parent.paddingTop
                val paddingBottom = parent.height - parent.paddingBottom
                canvas.clipRect(left, paddingTop, right, paddingBottom)
            } else {
                left = leftOffset
                right = parent.width - rightOffset
            }
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                // The predicate receives the child index among attached views, not the adapter
                // position. With the default { it > 0 }, whichever item is first on screen gets no
                // line.
                if (showDivider.invoke(i)) {
                    val child = parent.getChildAt(i)
                    parent.getDecoratedBoundsWithMargins(child, bounds)
                    // Adding translationY keeps the line with a child while it animates. The line
                    // is the drawable's intrinsic height tall.
                    val top = bounds.top + child.translationY.roundToInt()
                    val bottom = top + d.intrinsicHeight
                    d.setBounds(left, top, right, bottom)
                    d.draw(canvas)
                }
            }
            canvas.restore()
        }
    }
}

/**
 * Forwards each onScrolled call until the lifecycle reaches ON_DESTROY, when the listener is
 * removed.
 */
fun RecyclerView.scrolled(lifecycle: Lifecycle, scrolled: (recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit) {
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrolled.invoke(recyclerView, dx, dy)
        }
    }
    addOnScrollListener(listener)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                removeOnScrollListener(listener)
            }
            else -> {
            }
        }
    })
}

/**
 * Same lifecycle-bound pattern as scrolled, but for scroll state changes.
 */
fun RecyclerView.scrollStateChanged(lifecycle: Lifecycle, scrollStateChanged: (recyclerView: RecyclerView, newState: Int) -> Unit) {
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollStateChanged.invoke(recyclerView, newState)
        }
    }
    addOnScrollListener(listener)
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                removeOnScrollListener(listener)
            }
            else -> {
            }
        }
    })
}

/**
 * A null callback means that event is ignored. The listener is not registered, so adding and
 * removing it is up to the caller.
 */
fun createRecyclerViewScrollListener(
    scrollStateChanged: ((recyclerView: RecyclerView, newState: Int) -> Unit)? = null,
    scrolled: ((recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit)? = null
): RecyclerView.OnScrollListener {
    return object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollStateChanged?.invoke(recyclerView, newState)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            scrolled?.invoke(recyclerView, dx, dy)
        }
    }
}

/**
 * Nullable settings are applied only when non-null. itemAnimator is always assigned, and its
 * default of null leaves the view with no animator.
 */
fun RecyclerView.bind(
    adapter: RecyclerView.Adapter<*>,
    layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context),
    hasFixedSize: Boolean = true,
    clipChildren: Boolean? = null,
    isNestedScrollingEnabled: Boolean? = null,
    decoration: RecyclerView.ItemDecoration? = null,
    descendantFocusability: Int? = null,
    lifecycle: Lifecycle? = null,
    onScrolled: ((dx: Int, dy: Int) -> Unit)? = null,
    itemAnimator: RecyclerView.ItemAnimator? = null
) {
    this.layoutManager = layoutManager
    this.itemAnimator = itemAnimator
    setHasFixedSize(hasFixedSize)
    isNestedScrollingEnabled?.let { this.isNestedScrollingEnabled = it }
    clipChildren?.let { this.clipChildren = it }
    // Each call adds the decoration again, so binding the same view twice stacks it.
    decoration?.let { addItemDecoration(it) }
    descendantFocusability?.let { this.descendantFocusability = it }
    this.adapter = adapter
    val lifecycle = lifecycle
    val onScrolled = onScrolled
    // The listener is registered only when both a lifecycle and a callback are given, so it always
    // has a removal point.
    if (lifecycle != null && onScrolled != null) {
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrolled.invoke(dx, dy)
            }
        }
        addOnScrollListener(listener)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    removeOnScrollListener(listener)
                }
                else -> {
                }
            }
        })
    }
}

/**
 * GridLayoutManager extends LinearLayoutManager and takes the first branch. Any other layout
 * manager makes this a no-op.
 */
fun RecyclerView.scrollToPositionWithOffset(position: Int, offset: Int) {
    val layoutManager = layoutManager
    if (layoutManager is LinearLayoutManager) {
        layoutManager.scrollToPositionWithOffset(position, offset)
    } else if (layoutManager is StaggeredGridLayoutManager) {
        layoutManager.scrollToPositionWithOffset(position, offset)
    }
}

fun RecyclerView.smoothScrollToPositionWithCenter(position: Int) {
    val first = findViewHolderForAdapterPosition(position)
    // Layout managers other than linear or staggered are treated as horizontal.
    val isVertical = when (val layoutManager = layoutManager) {
        is LinearLayoutManager -> layoutManager.orientation == RecyclerView.VERTICAL
        is StaggeredGridLayoutManager -> layoutManager.orientation == StaggeredGridLayoutManager.VERTICAL
        else -> false
    }
    // For an attached item, the scroll is its centre minus the viewport centre: top 300, height
    // 100 and view height 1000 give 300 + 50 - 500 = -150, an animated scroll back of 150 pixels.
    if (first != null && ViewCompat.isLaidOut(this)) {
        if (isVertical) {
            smoothScrollBy(0, (first.itemView.top + first.itemView.height / 2 - height / 2))
        } else {
            smoothScrollBy((first.itemView.left + first.itemView.width / 2 - width / 2), 0)
        }
    } else {
        // Otherwise the current first child's size is used as the item size, and the list jumps
        // without animation. For example, height 1000, child 100 and paddingTop 20 give an offset
        // of 450 - 20 = 430.
        val firstItemSize = if (isVertical) getChildAt(0)?.measuredHeight ?: 0 else getChildAt(0)?.measuredWidth ?: 0
        val scrollOffset = if (isVertical) {
            ((measuredHeight - firstItemSize) / 2) - paddingTop
        } else {
            // Horizontally, an unknown child size gives offset 0, so the item lands at the start
            // edge rather than centred.
            if (firstItemSize > 0) ((measuredWidth - firstItemSize) / 2) - paddingStart else 0
        }
        scrollToPositionWithOffset(position, scrollOffset)
    }
}

fun RecyclerView.findFirstVisibleItemPosition() =
    when (val layoutManager = layoutManager) {
        is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
        is GridLayoutManager -> layoutManager.findFirstVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            // The smallest first visible position across all spans is returned, and any exception yields -1.
            try {
                val lastPositions = IntArray(layoutManager.spanCount)
                val lastItemPositions = layoutManager.findFirstVisibleItemPositions(lastPositions)
                lastItemPositions.filter { it >= 0 }.minOrNull() ?: -1
            } catch (e: Exception) {
                -1
            }
        }
        else -> -1
    }

fun RecyclerView.findLastVisibleItemPosition() =
    when (val layoutManager = layoutManager) {
        is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
        is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            try {
                val lastPositions = IntArray(layoutManager.spanCount)
                val lastItemPositions = layoutManager.findLastVisibleItemPositions(lastPositions)
                // Folding from -1 takes the largest position over all spans: [7, 9, -1] gives 9,
                // and an empty array gives -1.
                lastItemPositions.fold(-1) { acc, p -> maxOf(acc, p) }
            } catch (e: Exception) {
                -1
            }
        }
        else -> -1
    }

/**
 * Returns null unless the item at that position currently has an attached view holder.
 */
fun RecyclerView.findLastVisibleItemViewHolder() =
    this.findViewHolderForAdapterPosition(this.findLastVisibleItemPosition())

fun RecyclerView.findFirstVisibleItemViewHolder() =
    this.findViewHolderForAdapterPosition(this.findFirstVisibleItemPosition())

/**
 * Each view gets a RelativeItemTouchListener holding the other view and a RelativeScrollListener
 * built around that other view. Nothing here removes them.
 */
fun RecyclerView.link(another: RecyclerView) {
    val listener1 = RelativeScrollListener(another)
    val listener2 = RelativeScrollListener(this)
    val link: (RecyclerView, RecyclerView, RecyclerView.OnScrollListener) -> Unit =
        { one: RecyclerView, two: RecyclerView, oneScrollListener: RecyclerView.OnScrollListener ->
            one.addOnItemTouchListener(RelativeItemTouchListener(oneScrollListener, two))
        }
    link.invoke(this, another, listener1)
    link.invoke(another, this, listener2)
}
