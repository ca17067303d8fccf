/*
 * Draws a single image as a tab indicator that jumps under the selected tab and fades while the
 * pager is dragged. Position data from onPositionDataProvide must arrive first, because scroll and
 * selection callbacks return early until then. onPageSelected places the image from the selected
 * tab's PositionData and sets isLayoutLottie, which keeps onPageScrolled at full alpha until
 * onPageScrollStateChanged reports state 0.
 */
package com.syvato.commonlib.widget.tab.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.syvato.commonlib.R
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.tab.magicindicator.FragmentContainerHelper
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.model.PositionData
import kotlin.math.max

class HomePagerIndicator : ViewGroup, IPagerIndicator {
    private var imageView: ImageView? = null
    private var mScrollState = 0
    private var mLastPositionOffsetSum = 0f
    private var currentPosition = -1
    private var mPositionDataList: List<PositionData> = emptyList()
    private var isLayoutLottie = false

    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr)
    }

    /**
     * Every constructor routes here to add the image as the only child.
     */
    private fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        imageView = ImageView(context).also {
            it.setImageResource(R.drawable.sp_lt5_r5_gradient_primary_trans)
            addView(it)
        }
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
        if (mPositionDataList.isEmpty()) {
            return
        }
        val currentPositionOffsetSum = position + offset
        // Compares with the previous call's position plus offset to find the drag direction, and
        // equal sums count as left to right.
        val leftToRight = mLastPositionOffsetSum <= currentPositionOffsetSum
        // Full alpha while idle (0), settling (2) or right after a selection
        if (mScrollState == 0 || mScrollState == 2 || isLayoutLottie) {
            imageView?.alpha = 1f
        } else if (leftToRight) {
            // Alpha falls as offset grows and is floored at 0.2, so offset 0.3 gives 0.7 and
            // offset 0.9 gives 0.2.
            imageView?.alpha = max(1 - offset, 0.2f)
        } else {
            // Right to left the alpha follows offset instead, so offset 0.3 gives 0.3 and offset
            // 0.1 gives 0.2.
            imageView?.alpha = max(offset, 0.2f)
        }
        mLastPositionOffsetSum = currentPositionOffsetSum
    }

    override fun onPageSelected(position: Int) {
        if (mPositionDataList.isEmpty()) {
            return
        }
        // Selecting the same page again does nothing, and because currentPosition starts at -1 the
        // first selection always places the image.
        if (currentPosition != position) {
            currentPosition = position
            isLayoutLottie = true
            val dataImpl =
                FragmentContainerHelper.getImitativePositionData(mPositionDataList, position)
            // For example, mContentLeft 40 and mLeft 100 give a left of 140, and the image then
            // spans getDp(16) to either side of it and getDp(8) upward from bottom.
            val left = dataImpl.mContentLeft + dataImpl.mLeft
            val bottom = measuredHeight - dataImpl.mContentBottom
            imageView?.let {
                it.layout(
                    left - getDp(16),
                    bottom - getDp(8),
                    left + getDp(16),
                    bottom
                )
                it.alpha = 1f
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        mScrollState = state
        if (state == 0) {
            isLayoutLottie = false
        }
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        mPositionDataList = dataList
    }

    /**
     * Left empty, so only onPageSelected positions the image, and it keeps those bounds through
     * later layout passes.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }

}
