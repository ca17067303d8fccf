/*
 * Builds a title row and an indicator when attached to a MagicIndicator, then keeps both in step
 * with the pager. onAttachToMagicIndicator creates the views from the adapter, so adjustMode,
 * padding, clip mode and the adapter must be set before attaching. onLayout records each title's
 * bounds in positions and hands that list to the indicator. Page callbacks then animate the titles
 * through onEnter and onLeave, move the indicator and, in scrolling mode, scroll the row so the
 * active title sits in the middle.
 */
package com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.syvato.commonlib.widget.tab.magicindicator.abs.IPagerNavigator
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * A row of the adapter's titles with its indicator drawn over them. In adjust mode the titles
 * share the width; otherwise they keep their own widths and the row scrolls to the selected one.
 */
class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {
    /**
     * Read only in onAttachToMagicIndicator, so a change shows after the next attach.
     */
    var adjustMode = false
    var adapter: CommonNavigatorAdapter? = null
    var titleContainer: LinearLayout? = null
        private set
    private var scrollView: HorizontalScrollView? = null
    private var indicator: IPagerIndicator? = null
    /**
     * Both paddings are applied to the title row at attach time only.
     */
    private var padLeft = 0
    private var padRight = 0
    private var clipMode = true
    /**
     * Last selected page, applied again when a layout changes the bounds.
     */
    private var current = 0
    /**
     * Bounds of each title relative to the title row; the indicator receives this same list
     * object.
     */
    private val positions = mutableListOf<PositionData>()

    fun setLeftPadding(padding: Int) {
        padLeft = padding
    }

    fun setRightPadding(padding: Int) {
        padRight = padding
    }

    /** false lets titles draw outside their bounds. */
    fun setClipChildrenMode(clip: Boolean) {
        clipMode = clip
    }

    /**
     * null when the index is out of range or that child is not an IPagerTitleView.
     */
    fun getPagerTitleView(index: Int): IPagerTitleView? = titleContainer?.getChildAt(index) as? IPagerTitleView

    override fun onAttachToMagicIndicator() {
        // Each attach rebuilds all views from scratch.
        removeAllViews()
        val content = FrameLayout(context)
        val titles = LinearLayout(context).apply { setPadding(padLeft, 0, padRight, 0) }
        titleContainer = titles
        content.addView(titles, LayoutParams(if (adjustMode) MATCH_PARENT else WRAP_CONTENT, MATCH_PARENT))
        // Without an adapter nothing is added to this view, so it stays empty.
        val adapter = adapter ?: return
        val count = adapter.getCount()
        for (i in 0 until count) {
            val title = adapter.getTitleView(context, i) as? View ?: continue
            // Adjust mode shares the width equally with width 0 and weight 1; otherwise each title
            // wraps its content.
            titles.addView(title, if (adjustMode) LinearLayout.LayoutParams(0, MATCH_PARENT, 1f) else LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        }
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let { content.addView(it, LayoutParams(MATCH_PARENT, MATCH_PARENT)) }
        // With clipMode false the titles and the indicator can draw past their bounds, for example
        // a title scaled above 1.
        listOf<android.view.ViewGroup>(this, content, titles).forEach { it.clipChildren = clipMode }
        // Adjust mode has no scroll view, so followTo does nothing.
        if (adjustMode) {
            scrollView = null
            addView(content, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        } else {
            scrollView = HorizontalScrollView(context).apply {
                isHorizontalScrollBarEnabled = false
                // fillViewport stretches a row shorter than the view to the full width.
                isFillViewport = true
                clipChildren = clipMode
                addView(content, LayoutParams(WRAP_CONTENT, MATCH_PARENT))
            }
            addView(scrollView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val titles = titleContainer ?: return
        // Cleared in place, so the indicator that holds this list sees the new bounds.
        positions.clear()
        for (i in 0 until titles.childCount) {
            val v = titles.getChildAt(i)
            positions.add(PositionData().apply {
                mLeft = v.left
                mTop = v.top
                mRight = v.right
                mBottom = v.bottom
                val m = v as? IMeasurablePagerTitleView
                mContentLeft = m?.contentLeft ?: 0
                mContentTop = m?.contentTop ?: 0
                mContentRight = m?.contentRight ?: v.width
                mContentBottom = m?.contentBottom ?: 0
            })
        }
        indicator?.onPositionDataProvide(positions)
        // Only a changed size or position applies the selection again, so the new bounds reach the
        // titles, the scroll and the indicator.
        if (changed) {
            select(current)
            indicator?.onPageSelected(current)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val titles = titleContainer ?: return
        val count = titles.childCount
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        // The title being left gets the offset as its leave fraction and the next title gets it as
        // its enter fraction; at position 2 and offset 0.3, title 2 is 30% gone and title 3 30%
        // arrived.
        for (i in 0 until count) {
            val t = getPagerTitleView(i) ?: continue
            when (i) {
                position -> t.onLeave(i, count, positionOffset, true)
                position + 1 -> t.onEnter(i, count, positionOffset, true)
            }
        }
        // When the pager rests on a page, the title there is also reported fully entered.
        if (positionOffset == 0f) getPagerTitleView(position)?.onEnter(position, count, 1f, true)
        followTo(position, positionOffset)
    }

    override fun onPageSelected(position: Int) {
        current = position
        select(position)
        indicator?.onPageSelected(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
        indicator?.onPageScrollStateChanged(state)
    }

    private fun select(position: Int) {
        val count = titleContainer?.childCount ?: return
        for (i in 0 until count) {
            val t = getPagerTitleView(i) ?: continue
            if (i == position) {
                t.onSelected(i, count)
                // The selected title is set fully entered and every other title fully left, so
                // none keeps a half-way state from an interrupted scroll.
                t.onEnter(i, count, 1f, true)
            } else {
                t.onDeselected(i, count)
                t.onLeave(i, count, 1f, true)
            }
        }
        followTo(position, 0f)
    }

    /** Scrolls the row so the title at position (plus offset toward the next) sits in the middle. */
    private fun followTo(position: Int, offset: Float) {
        val scroll = scrollView ?: return
        // Before the first layout positions is empty and nothing scrolls.
        val now = positions.getOrNull(position) ?: return
        // The last title has no next one, so it is followed without interpolation.
        val next = positions.getOrNull(position + 1) ?: now
        // Centres of 50 and 150 at offset 0.4 give 90; in a view 360 wide that asks for scroll
        // -90, which HorizontalScrollView clamps to 0.
        val centre = (now.mLeft + now.mRight) / 2f + ((next.mLeft + next.mRight) / 2f - (now.mLeft + now.mRight) / 2f) * offset
        scroll.scrollTo((centre - width / 2f).toInt(), 0)
    }
}
