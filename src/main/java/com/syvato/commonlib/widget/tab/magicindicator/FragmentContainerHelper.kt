/*
 * Gives the bounds of a tab by index, inventing bounds past either end so callers can move toward
 * a tab that is not in the list.
 */
package com.syvato.commonlib.widget.tab.magicindicator

import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.model.PositionData

object FragmentContainerHelper {
    /** The position of tab index; outside the list, the nearest end tab shifted by whole tab widths. */
    @JvmStatic
    fun getImitativePositionData(positionDataList: List<PositionData>, index: Int): PositionData {
        // An empty list makes first() or last() throw.
        if (index in positionDataList.indices) return positionDataList[index]
        val edge = if (index < 0) positionDataList.first() else positionDataList.last()
        // With 3 tabs each 100 wide, index 4 shifts the last tab by (4 - 2) * 100 = 200; index -1
        // shifts the first tab by -100.
        val shift = (index - if (index < 0) 0 else positionDataList.size - 1) * (edge.mRight - edge.mLeft)
        return PositionData().apply {
            mLeft = edge.mLeft + shift
            mTop = edge.mTop
            mRight = edge.mRight + shift
            mBottom = edge.mBottom
            mContentLeft = edge.mContentLeft
            mContentTop = edge.mContentTop
            mContentRight = edge.mContentRight
            mContentBottom = edge.mContentBottom
        }
    }
}
