package com.syvato.commonlib.widget.tab.magicindicator.abs

/** What MagicIndicator shows and forwards the pager's callbacks to. */
interface IPagerNavigator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
    fun onAttachToMagicIndicator()
}
