/*
 * Lays out its children side by side in one row, measuring each with the parent's own specs and
 * making the view as tall as its tallest child. onMeasure computes the gap between children and
 * stores it in space, which onLayout then reads. Layout therefore depends on a measure pass having
 * run first.
 */
package com.syvato.commonlib.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.syvato.commonlib.ext.getDp

import kotlin.math.max
import kotlin.math.min

@Suppress("unused")
class LinearButtonView : ViewGroup {
    /**
     * Gap in pixels between adjacent children, written only by onMeasure.
     */
    private var space = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxChildCount = childCount
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingStart - paddingEnd
        var maxChildWidth = 0
        var maxChildHeight = 0
        for (i in 0 until maxChildCount) {
            val childView = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
            maxChildWidth += childView.measuredWidth
            maxChildHeight = max(maxChildHeight, childView.measuredHeight)
        }
        // The free width is divided by the child count and capped at getDp(12). For example, 300
        // px of free width and three children totalling 180 px give 40 px, unless getDp(12) is
        // smaller.
        space = if (maxChildCount == 0) 0 else min((maxWidth - maxChildWidth) / maxChildCount, getDp(12))
        // The measured width counts only the gaps between children, one fewer than the child
        // count.
        setMeasuredDimension(maxChildWidth + space * (maxChildCount - 1) + paddingStart + paddingEnd,
                maxChildHeight + paddingBottom + paddingTop)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingStart
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // Bounds come from the measured size set in onMeasure.
            val childWidth = childView.measuredWidth
            val childHeight = childView.measuredHeight
            // Every child is placed at paddingTop, so shorter children line up with the top edge
            // rather than being centred.
            childView.layout(left, paddingTop, left + childWidth, paddingTop + childHeight)
            left += childWidth + space
        }
    }
}
