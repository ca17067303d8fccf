/*
 * Connects a MagicIndicator to a ViewPager or a ViewPager2 by registering a listener that forwards
 * every page callback to it.
 */
package com.syvato.commonlib.widget.tab.magicindicator

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

/** Makes the indicator follow a ViewPager. */
object ViewPagerHelper {
    @JvmStatic
    fun bind(indicator: MagicIndicator, viewPager: ViewPager) {
        // Each bind adds another listener, so binding the same pair twice forwards every callback
        // twice.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

            override fun onPageSelected(position: Int) = indicator.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = indicator.onPageScrollStateChanged(state)
        })
        // The listener reports only later changes, so the pager's current page is pushed once here
        // to start the indicator in step.
        indicator.onPageSelected(viewPager.currentItem)
    }
}

/** Makes the indicator follow a ViewPager2. */
object ViewPagerHelper2 {
    @JvmStatic
    fun bind(indicator: MagicIndicator, viewPager: ViewPager2) {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

            override fun onPageSelected(position: Int) = indicator.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = indicator.onPageScrollStateChanged(state)
        })
        // As with ViewPager, the current page is pushed once so the indicator starts in step
        // before any callback arrives.
        indicator.onPageSelected(viewPager.currentItem)
    }
}
