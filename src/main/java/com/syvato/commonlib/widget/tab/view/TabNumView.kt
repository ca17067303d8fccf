/*
 * Shows one tab title that scales between two text sizes, with a tip badge that shows a count, a
 * text or a dot. At construction it inflates a layout, measures the title at both sizes, and sizes
 * its content according to config.wrap. The pager calls onSelected and onDeselected to switch
 * color and boldness. It calls onEnter and onLeave to change the title's scale, and after each
 * scale change the badge is moved to follow the title's right edge. onRefresh copies the title,
 * colors and tip from data and config again after they change.
 */
package com.syvato.commonlib.widget.tab.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleObserver
import com.syvato.commonlib.R
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.getSp
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.widget.tab.factory.IPagerTitleRefresh
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig

/**
 * config and data are read at init; changing them later needs onRefresh, and even then the
 * measured widths are kept.
 */
open class TabNumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, var config: TabConfig, var data: TabBean) : FrameLayout(context, attrs), IMeasurablePagerTitleView,
    LifecycleObserver,
    IPagerTitleRefresh {

    //文本
    private var titleTextView: ScaleTransitionPagerTitleView? = null

    //提示
    private var tvNumTip: TextView? = null
    /**
     * Title widths at the max and min text sizes, padding included; both drive badge offsets and
     * getContentLeft.
     */
    private var maxTextWidth = 0f
    private var minTextWidth = 0f
    /**
     * Content width in wrap mode: the min-size text width plus both margins.
     */
    private var contentViewW = 0f
    private var flContent: FrameLayout? = null
    /**
     * A fixed leftward shift added to every badge translationX.
     */
    private val SIGN_OFFSET = -getDp(4f)

    init {
        // Turned off so a badge translated past this view's bounds is still drawn.
        clipChildren = false
        clipToPadding = false
        addView(initTitleView())
    }

    protected fun initTitleView(): View {
        val decorView = LayoutInflater.from(context).inflate(R.layout.module_tab_normal, this, false)
        tvNumTip = decorView.findViewById(R.id.ivSign)
        // The tip view is already found at this point, so the tip is applied before the title
        // exists.
        setTextTip(data.tipName)
        titleTextView = ScaleTransitionPagerTitleView(context)
        titleTextView?.apply {
            text = data.title
            normalColor = config.normalColor
            selectedColor = config.selectColor
            includeFontPadding = false
            gravity = Gravity.CENTER
            // Ratio of the two sizes: 12 and 16 give 0.75, the smallest scale the title shrinks
            // to.
            minScale = config.textMinSize * 1.0f / config.textMaxSize
            setPadding(0, 0, 0, 0)
            if (config.isBoldNormal) {
                setTypeface(typeface, Typeface.BOLD)
            } else {
                setTypeface(Typeface.create(typeface, Typeface.NORMAL), Typeface.NORMAL)
            }
            // Each call sets the title paint's size, so after both calls the paint is left at the
            // max size.
            measureText(this, getSp(config.textMinSize.toFloat()), data.title)
                .also { minTextWidth = it } //最小字体宽度
            measureText(this, getSp(config.textMaxSize.toFloat()), data.title)
                .also { maxTextWidth = it }//最大字体宽度
            // For example, a min width of 60 with margins of 12 and 12 gives 84.
            contentViewW = minTextWidth + (config.marginLeft + config.marginRight)
            // The frame is as wide as the title at max size, so the fully scaled text fits, and it
            // stays centered when shrunk.
            FrameLayout.LayoutParams(maxTextWidth.toInt(), LayoutParams.WRAP_CONTENT).also {
                it.gravity = Gravity.CENTER
                layoutParams = it
            }
        }
        flContent = decorView.findViewById(R.id.flContent)
        flContent?.addView(titleTextView)
        // Assumes full scale: with max 80 and min 60 the badge starts 10 to the right.
        translationTip((maxTextWidth - minTextWidth)/2f)
        //包裹背景
        if (config.wrap) {
            // Wrapped mode pads the text by the margins and fixes the content width at
            // contentViewW.
            flContent?.setPadding(config.marginLeft, 0, config.marginRight, 0)
            decorView.findViewById<ConstraintLayout>(R.id.contentView).layoutParams = LayoutParams(contentViewW.toInt(), LayoutParams.MATCH_PARENT)
        }
        //内嵌背景
        else {
            // Embedded mode lets the content fill this view, and the background sits behind the
            // text.
            decorView.findViewById<ConstraintLayout>(R.id.contentView).layoutParams =
                LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).also { it.gravity = Gravity.CENTER }
        }

        return decorView
    }

    /**
     * 测量文本对应的宽度
     */
    protected open fun measureText(text: TextView, textSize: Float, title: String): Float {
        val textPaint = text.paint
        textPaint.textSize = textSize
        // The title's padding is set to zero, so the result is the text width alone.
        return textPaint.measureText(title) + text.paddingLeft + text.paddingRight
    }

    protected fun getTitleView() = titleTextView

    protected fun getTipView() = tvNumTip

    /**
     * Stores the tip in data, so translationTip and onRefresh read the same value. Counts above 99
     * show "99+", zero or negative counts hide the badge, and 3.7 shows as "3.7" because its long
     * value is 3. An empty string hides the badge. Any other value, null included, shows a dot
     * only if showDot is set.
     */
    fun setTextTip(textTip: Any?) {
        data.tipName = textTip
        getTipView()?.apply {
            when (textTip) {
                is Number -> {
                    val longValue = textTip.toLong()
                    if (longValue > 0L) {
                        toVisible()
                        text = if (longValue > 99L) "99+" else "$textTip"
                    }else
                        toGone()
                }
                is String -> {
                    text = textTip
                    isVisible = textTip.isNotEmpty()
                }
                else ->{
                    isVisible = data.showDot
                }
            }
        }
    }

    override fun onSelected(index: Int, totalCount: Int) {
        getTitleView()?.apply {
            onSelected(index, totalCount)
            // The selected title uses isBold and a deselected one uses isBoldNormal; invalidate
            // redraws with the new fake-bold flag.
            paint.isFakeBoldText = config.isBold //粗体设置
            invalidate()
            isSelected = true
        }
        isSelected = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        getTitleView()?.apply {
            isSelected = false
            onDeselected(index, totalCount)
            paint.isFakeBoldText = config.isBoldNormal //粗体设置
            invalidate()
        }
        isSelected = false
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        getTitleView()?.apply {
            onLeave(index, totalCount, leavePercent, leftToRight)
        }
        // Offset is (scaleX * max - min) / 2: max 80, min 60, scale 0.875 gives 5, and scale 0.75
        // gives 0, so the badge tracks the title's right edge.
        translationTip(((getTitleView()?.scaleX ?: 0f) * maxTextWidth - minTextWidth) / 2f)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        getTitleView()?.apply {
            onEnter(index, totalCount, enterPercent, leftToRight)
        }
        translationTip(((getTitleView()?.scaleX ?: 0f) * maxTextWidth - minTextWidth) / 2f)
    }

    /**
     * The value is applied to translationX. Wrapped mode also pulls the badge left by marginRight.
     * Count and text badges are lifted by 3.5 dp, while a dot stays level.
     */
    private fun translationTip(yOffset: Float) {
        getTipView()?.apply {
            if (config.wrap) translationX = -config.marginRight.toFloat() + yOffset + SIGN_OFFSET else translationX = yOffset + SIGN_OFFSET
            if (data.tipName is Number || data.tipName is String) {
                translationY = -getDp(3.5f).toFloat()
            } else {
                translationY = 0f
            }
        }
    }

    override fun getContentLeft(): Int {
        // Wrapped mode: min 60 with marginLeft 12 gives 42; otherwise it is half the current
        // width.
        return if (config.wrap) (minTextWidth / 2 + config.marginLeft).toInt() else width/2
    }

    override fun getContentRight(): Int {
        return 0
    }

    override fun getContentTop(): Int {
        return 0
    }

    override fun getContentBottom(): Int {
        // Half the vertical gap between this view and the title's measured height, or zero before
        // the title exists.
        return titleTextView?.let { (height - it.measuredHeight) / 2 } ?: 0
    }

    /**
     * Widths and the badge translation are not recomputed here; the badge moves again only on the
     * next onEnter or onLeave.
     */
    override fun onRefresh() {
        setTextTip(data.tipName)
        titleTextView?.text = data.title
        titleTextView?.normalColor = config.normalColor
        titleTextView?.selectedColor = config.selectColor

    }


}
