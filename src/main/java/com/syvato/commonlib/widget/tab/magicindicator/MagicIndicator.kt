/*
 * Hosts one navigator view at full size and forwards the pager's scroll, selection and state calls
 * to it; without a navigator those calls do nothing.
 */
package com.syvato.commonlib.widget.tab.magicindicator

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.syvato.commonlib.widget.tab.magicindicator.abs.IPagerNavigator

/** Tab strip host: shows its navigator and hands the pager's callbacks on to it. */
class MagicIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var navigator: IPagerNavigator? = null
        set(value) {
            // Setting the same navigator again does nothing, so its views are not rebuilt.
            if (field === value) return
            field = value
            removeAllViews()
            // Only a navigator that is a View is added and told to attach, which is when it builds
            // its content; a navigator that is not a View still gets the forwarded callbacks.
            if (value is View) {
                addView(value, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                value.onAttachToMagicIndicator()
            }
        }

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        navigator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    fun onPageSelected(position: Int) {
        navigator?.onPageSelected(position)
    }

    fun onPageScrollStateChanged(state: Int) {
        navigator?.onPageScrollStateChanged(state)
    }
}
