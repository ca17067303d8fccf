/*
 * Animates a title between its unselected and selected looks. onEnter and onLeave map the
 * navigator's progress to a single fraction, and blend sets the text colour and a uniform scale
 * from it. onSelected and onDeselected set only the end colour and leave the scale as it is.
 */
package com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.titles

import android.animation.ArgbEvaluator
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView

/** Title text that blends from normalColor to selectedColor and scales from minScale to 1 as it is selected. */
class ScaleTransitionPagerTitleView(context: Context) : AppCompatTextView(context), IMeasurablePagerTitleView {
    var normalColor = 0
    var selectedColor = 0
    var minScale = 0.75f
    private val evaluator = ArgbEvaluator()

    override fun onSelected(index: Int, totalCount: Int) = setTextColor(selectedColor)

    override fun onDeselected(index: Int, totalCount: Int) = setTextColor(normalColor)

    /**
     * Leaving by 0.25 means the title is still 75% selected.
     */
    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) = blend(1 - leavePercent)

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) = blend(enterPercent)

    /** f is 1 for fully selected and 0 for not selected. */
    private fun blend(f: Float) {
        // ArgbEvaluator mixes each colour channel in proportion to f.
        setTextColor(evaluator.evaluate(f, normalColor, selectedColor) as Int)
        // With minScale 0.75, f = 0.5 gives 0.875.
        val scale = minScale + (1 - minScale) * f
        scaleX = scale
        scaleY = scale
    }

    override fun getContentLeft() = width / 2

    override fun getContentTop() = 0

    override fun getContentRight() = 0

    override fun getContentBottom() = (height - (lineHeight * lineCount)) / 2
}
