/*
 * Draws one rounded rectangle along its bottom edge. Its bounds are computed only when a page is
 * scrolled or selected, from the title bounds last passed in through onPositionDataProvide.
 */
package com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * A rounded line at the bottom of the selected title that slides with the pager. mode
 * MODE_EXACTLY uses lineWidth centred on the title, any other mode the title's full width.
 */
class LinePagerIndicator(context: Context) : View(context), IPagerIndicator {
    var mode = 0
    var roundRadius = 0f
    var lineWidth = 0f
    var lineHeight = 0f
    var colors = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    /**
     * Empty until the navigator's first layout, so earlier page callbacks leave the line
     * unchanged.
     */
    private var positions: List<PositionData> = emptyList()

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val now = positions.getOrNull(position) ?: return
        // At the last title there is no next one, so the line stays on it.
        val next = positions.getOrNull(position + 1) ?: now
        val (l1, r1) = span(now)
        val (l2, r2) = span(next)
        // Both ends are interpolated: spans 0 to 100 and 100 to 260 at offset 0.5 give 50 to 180,
        // lineHeight tall at the bottom of this view.
        rect.set(l1 + (l2 - l1) * positionOffset, height - lineHeight, r1 + (r2 - r1) * positionOffset, height.toFloat())
        invalidate()
    }

    /**
     * A selection is treated as a scroll with no offset.
     */
    override fun onPageSelected(position: Int) = onPageScrolled(position, 0f, 0)

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
    }

    private fun span(p: PositionData): Pair<Float, Float> =
        if (mode == MODE_EXACTLY) {
            val centre = (p.mLeft + p.mRight) / 2f
            // A title from 100 to 200 with lineWidth 40 gives 130 to 170.
            centre - lineWidth / 2 to centre + lineWidth / 2
        } else p.mLeft.toFloat() to p.mRight.toFloat()

    override fun onDraw(canvas: Canvas) {
        // rect stays all zero until a page callback sets it, so before then the line has no size.
        paint.color = colors
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint)
    }

    companion object {
        const val MODE_EXACTLY = 2
    }
}
