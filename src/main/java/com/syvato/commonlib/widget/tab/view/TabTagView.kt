/*
 * Builds one pager tab title: a ScaleTransitionPagerTitleView inside an inner FrameLayout, which
 * is the only child of this view. Construction reads config and data once to set text, sizes,
 * colors, padding and width. The selection callbacks forward to the title view and repaint its
 * background as a rounded MaterialShapeDrawable tinted with the selected or normal background
 * color. Scroll and measurement calls pass straight through, and onRefresh pushes a replaced title
 * into the existing view.
 */
package com.syvato.commonlib.widget.tab.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.tab.factory.IPagerTitleRefresh
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel

class TabTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var config: TabConfig,
    var data: TabBean,
    var index: Int,
    var listSize: Int,
    var flex: Boolean
) : FrameLayout(context, attrs), IMeasurablePagerTitleView, IPagerTitleRefresh {

    /**
     * Shared corner shape for every background drawable made on selection changes; config is
     * readable here because it is a constructor property.
     */
    private val builder =
        ShapeAppearanceModel.builder().apply {
            setAllCorners(RoundedCornerTreatment())
            setAllCornerSizes(config.corner)
        }

    /**
     * Must stay declared above the init block: Kotlin runs initializers in order, so a later =
     * null would wipe the reference set by initTitleView.
     */
    private var titleTextView: ScaleTransitionPagerTitleView? = null

    init {
        addView(
            initTitleView(),
            FrameLayout.LayoutParams(
                if (config.wrap) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
                .apply {
                    this.gravity = Gravity.CENTER
                }
        )
    }

    /**
     * Creates the title view, stores it in titleTextView as a side effect, and returns the
     * wrapping layout rather than the title itself.
     */
    protected fun initTitleView(): View {
        val layout = FrameLayout(getContext())
        val titleView = ScaleTransitionPagerTitleView(getContext())
        titleTextView = titleView
        titleView.apply {
            textSize = config.textMaxSize.toFloat()
            // Multiplying by 1f avoids integer division: with sizes 14 and 18 the scale is about
            // 0.78, where plain Int division would give 0.
            minScale = config.textMinSize * 1f / config.textMaxSize
            normalColor = config.normalColor
            selectedColor = config.selectColor
            includeFontPadding = false
            setText(data.title)
            gravity = Gravity.CENTER
            if (!flex) {
                setPadding(config.markPaddingLeft, 0, config.markPaddingRight, 0)
            }
        }
        if (config.isBoldNormal) {
            titleView.setTypeface(titleView.typeface, Typeface.BOLD)
        } else {
            titleView.setTypeface(Typeface.create(titleView.typeface, Typeface.NORMAL), Typeface.NORMAL)
        }
        // In flex mode the tabs share the screen width minus 16dp side insets and 8dp gaps
        val width = if (!flex) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (getDeviceWidth() - getDp(32) - getDp(8) * (listSize - 1)) / listSize
        }
        // Flex width example: a 1080 px screen at 3x density with 4 tabs gives (1080 - 96 - 3 *
        // 24) / 4 = 228 px per title.
        layout.addView(
            titleView, FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
                setMargins(config.marginLeft, 0, config.marginRight, 0)
                // When config.wrap is false the width computed above is replaced, so the flex
                // share only takes effect for wrapping tabs.
                if (!config.wrap) {
                    this.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        )
        return layout
    }

    protected fun getTitleView(): ScaleTransitionPagerTitleView? {
        return titleTextView
    }

    /**
     * Inside apply the unqualified onSelected resolves to the title view's own method, so this is
     * a forward, not recursion; bold then comes from config.isBold rather than the typeface set at
     * creation.
     */
    override fun onSelected(index: Int, totalCount: Int) {
        getTitleView()?.apply {
            onSelected(index, totalCount)
            paint.isFakeBoldText = config.isBold
            invalidate()
            isSelected = true
            // A new drawable is built from the shared shape on every call.
            background = MaterialShapeDrawable(builder.build()).apply {
                setPaintStyle(Paint.Style.FILL)
                setTint(config.selectBgColor)
            }
        }
        isSelected = true
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        getTitleView()?.apply {
            isSelected = false
            onDeselected(index, totalCount)
            paint.isFakeBoldText = config.isBoldNormal
            invalidate()
            background = MaterialShapeDrawable(builder.build()).apply {
                setPaintStyle(Paint.Style.FILL)
                setTint(config.normalBgColor)
            }
        }
        isSelected = false
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        getTitleView()?.apply {
            onLeave(index, totalCount, leavePercent, leftToRight)
        }
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        getTitleView()?.apply {
            onEnter(index, totalCount, enterPercent, leftToRight)
        }
    }

    /**
     * Each content edge is read from the title view when it implements IMeasurablePagerTitleView;
     * otherwise, or before the title exists, 0 is returned.
     */
    override fun getContentLeft(): Int {
        return (getTitleView() as? IMeasurablePagerTitleView)?.contentLeft ?: 0
    }

    override fun getContentTop(): Int {
        return (getTitleView() as? IMeasurablePagerTitleView)?.contentTop ?: 0
    }

    override fun getContentRight(): Int {
        return (getTitleView() as? IMeasurablePagerTitleView)?.contentRight ?: 0
    }

    override fun getContentBottom(): Int {
        return (getTitleView() as? IMeasurablePagerTitleView)?.contentBottom ?: 0
    }

    /**
     * Only the text is re-read from data; colors, sizes and width keep their construction-time
     * values.
     */
    override fun onRefresh() {
        getTitleView()?.apply {
            setText(data.title)
        }
    }
}
