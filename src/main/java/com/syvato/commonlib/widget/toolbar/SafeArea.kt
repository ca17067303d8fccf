/*
 * A vertical LinearLayout whose first child is a spacer as tall as the status bar, so later
 * children start below that bar. setScroller turns a scroll distance into a fraction of a total
 * distance and blends the background, image drawable tints and two groups of text colors between
 * start and end values. The last fraction is cached so repeated calls at the same position do no
 * repainting.
 */
package com.syvato.commonlib.widget.toolbar

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.getStatusBarHeight
import kotlin.math.min

open class SafeArea : LinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.orientation = VERTICAL
        statusBar = View(context)
        addView(
            statusBar,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight())
        )
    }

    /**
     * Last fraction applied; the initial -1 is never produced by a nonnegative current, so the
     * first such call always paints.
     */
    private var perPercent = -1f
    private var statusBar: View

    /**
     *  current 当前滑动的距离
     *  total 全部滑动的距离
     *  bgStartColor 开始背景色
     *  bgEndColor 结束背景色
     *  textList view的text的列表
     *  textStartColor 开始的颜色
     *  textEndColor 结束时颜色
     */
    open fun setScroller(
        current: Int = 0,
        total: Int = getDp(250),
        bgStartColor: Int = Color.parseColor("#00ffffff"),
        bgEndColor: Int = Color.parseColor("#ffffff"),
        imgList: List<ImageView> = ArrayList(),
        imgStartColor: Int = Color.parseColor("#ffffff"),
        imgEndColor: Int = Color.parseColor("#333333"),
        textList: List<TextView> = ArrayList(),
        textStartColor: Int = Color.parseColor("#ffffff"),
        textEndColor: Int = Color.parseColor("#333333"),
        extraTextList: List<TextView> = ArrayList(),
        extraTextStartColor: Int = Color.parseColor("#00000000"),
        extraTextEndColor: Int = Color.parseColor("#333333"),
        onChange: ((Float) -> Unit)? = null
    ) {
        // Distances past total clamp to 1; otherwise, with the default total of 250dp, a current
        // of 125dp gives 0.5.
        val currentPercent = if (current > total) {
            1f
        } else {
            (current * 1.0f / total)
        }
        if (perPercent != currentPercent) {
            perPercent = currentPercent
            val currentColor = getCurrentColor(currentPercent, bgStartColor, bgEndColor)
            setBackgroundColor(currentColor)
            if (textList.isNotEmpty()) {
                textList.forEach {
                    val colorText =
                        getCurrentColor(currentPercent, textStartColor, textEndColor)
                    it.setTextColor(colorText)
                }
            }
            if (imgList.isNotEmpty()) {
                imgList.forEach { image ->
                    image.drawable?.let {
                        // 0:不改色
                        val color = getCurrentColor(currentPercent, imgStartColor, imgEndColor)
                        // With the default white-to-dark image colors both ends are opaque, so
                        // each blend passes the alpha check in colorFilter and tints with SRC_IN.
                        colorFilter(color, it)
                        image.setImageDrawable(it)
                    }
                }
            }
            // The extra texts default to a fully transparent start, so they fade in as the
            // fraction rises.
            if (extraTextList.isNotEmpty()) {
                extraTextList.forEach {
                    val colorText =
                        getCurrentColor(currentPercent, extraTextStartColor, extraTextEndColor)
                    it.setTextColor(colorText)
                }
            }
            // Runs only when the fraction changed, receiving the same value used for the colors.
            onChange?.invoke(currentPercent)
        }
    }

    /**
     * Fractions above 1 are capped before interpolation; a new ArgbEvaluator is made on each call.
     */
    fun getCurrentColor(percent: Float, parseStartColor: Int, parseEndColor: Int): Int {
        val evaluator = ArgbEvaluator()
        return evaluator.evaluate(
            min(1f, percent),
            parseStartColor,
            parseEndColor
        ) as Int
    }

    /**
     * 着色，颜色为0或完全透明时不处理
     */
    fun colorFilter(color: Int, drawable: Drawable) {
        if (color == 0) return
        // -0x1000000 masks the alpha byte, so a zero-alpha color leaves the drawable untouched;
        // mutate keeps the filter from reaching other users of the shared drawable state.
        if (color and -0x1000000 != 0) {
            drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Exposes the spacer created in the constructor so callers can restyle or hide it.
     */
    fun getStatusBar(): View {
        return statusBar
    }
}
