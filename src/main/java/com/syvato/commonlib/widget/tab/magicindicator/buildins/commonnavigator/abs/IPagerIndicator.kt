/*
 * Receives the title bounds after each layout and the pager's scroll, selection and state changes,
 * so it can draw under the titles.
 */
package com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs

import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.model.PositionData

interface IPagerIndicator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
    fun onPositionDataProvide(dataList: List<PositionData>)
}
