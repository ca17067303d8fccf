/*
 * Lays out adapter tag views left to right, wrapping into rows, capped at the adapter's mLine
 * rows. When a tag does not fit and no further row is allowed, the remaining count is shown as
 * "+N" in one count view on the last row. Each measure pass discards all children and rebuilds
 * them from the adapter, storing each position in LayoutParams x and y. onLayout only places the
 * non-GONE children at those stored coordinates.
 */
package com.syvato.commonlib.widget.flow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import com.syvato.commonlib.widget.flow.adapter.Adapter

class ExcessQuantityTagsView :BaseFlowView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mAdapter: Adapter<*>? = null

    /**
     * Created once, on first access, from getTagView with index -1; the same view shows the count
     * on every later pass.
     */
    private val countView : TextView by lazy {
        mAdapter?.getTagView(context, -1)?: throw RuntimeException("adapter 不能为null")
    }


    fun setAdapter(adapter: Adapter<*>){
        this.mAdapter = adapter
        // removeAllViews also requests a new layout, so the next measure rebuilds the tags from
        // this adapter.
        removeAllViews()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The InLayout variant clears children without requesting another layout from inside
        // measure.
        removeAllViewsInLayout()

        if (mAdapter == null) {
            super.onMeasure(0, 0)
            return
        }
        mAdapter?.let {
            val sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            // lHeight is the 1-based row in use; lWidth is the right edge of the last tag placed
            // on that row.
            var lHeight = 1
            var lWidth = paddingStart

            for (l in 0 until it.data.size){
                val item = it.getTagView(context, l)
                measureChild(item, widthMeasureSpec, heightMeasureSpec)
                val itemWidth = item.measuredWidth
                // This is the right edge of the content area, less the horizontal spacing for every
                // tag but the first.
                var newWidth = sizeWidth - paddingEnd
                if (l > 0) {
                    newWidth -= it.mHSpace
                }

                // Fits when gap plus tag ends by the right padding: width 300, no padding, gap 10,
                // lWidth 200, tag 80 gives 280 <= 290, so x becomes 210 and lWidth 290.
                if (itemWidth + lWidth <= newWidth) {
                    val layoutParams = item.layoutParams as LayoutParams
                    layoutParams.x = lWidth
                    if (l > 0) {
                        layoutParams.x += it.mHSpace
                    }
                    // Row y assumes every row is this tag's height plus mVSpace tall: height 30,
                    // space 8, third row gives 76 plus paddingTop.
                    layoutParams.y = (item.measuredHeight + it.mVSpace) * (lHeight - 1) + paddingTop
                    addViewInLayout(item, l, layoutParams)
                    lWidth = layoutParams.x + itemWidth
                } else {
                    // 超出最大行数时，在当前行末尾显示剩余数量
                    if (lHeight + 1 > it.mLine){
                        // Counts this tag and all after it: 10 tags with index 6 overflowing gives
                        // +4.
                        val extra = it.data.size-l

                        countView.text = "+$extra"
                        measureChild(countView, widthMeasureSpec, heightMeasureSpec)

                        val layoutParams = countView.layoutParams as LayoutParams
                        val countWidth = countView.measuredWidth

                        // If the count does not fit either, it takes the last placed tag's spot,
                        // and that tag is hidden and counted, so +4 becomes +5.
                        if (countWidth + lWidth>newWidth){
                            val lastView = getChildAt(childCount-1)
                            val lastLayoutParams = lastView.layoutParams as LayoutParams
                            countView.text = "+${extra+1}"
                            measureChild(countView, widthMeasureSpec, heightMeasureSpec)

                            layoutParams.x = lastLayoutParams.x
                            layoutParams.y = lastLayoutParams.y
                            lastView.visibility = View.GONE
                        }else{
                            layoutParams.x = lWidth
                            if (l>0){
                                layoutParams.x+=it.mHSpace
                            }
                            layoutParams.y = (countView.measuredHeight+it.mVSpace)*(lHeight-1) + paddingTop
                        }

                        addViewInLayout(countView, l, layoutParams)
                        // Tags after the count are never added.
                        break
                    }else{
                        lHeight++
                        lWidth = paddingStart
                        val layoutParams = item.layoutParams as LayoutParams
                        layoutParams.x = lWidth
                        layoutParams.y = (item.measuredHeight + it.mVSpace) * (lHeight - 1) + paddingTop
                        addViewInLayout(item, l, layoutParams)
                        lWidth = layoutParams.x + itemWidth
                    }
                }

            }

            // Height comes from the adapter's tagHeight, not measured heights: two rows, tagHeight
            // 30, space 8 give 68 plus vertical padding; with no tags one row is still reserved.
            val height = lHeight * it.tagHeight + (lHeight - 1) * it.mVSpace + paddingTop + paddingBottom

            setMeasuredDimension(sizeWidth, height)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childCount = childCount
        for (index in 0 until childCount) {
            val childView = getChildAt(index)
            val layoutParams = childView.layoutParams as LayoutParams
            if (childView.visibility!= GONE) {
                childView.layout(
                    layoutParams.x,
                    layoutParams.y,
                    layoutParams.x + childView.measuredWidth,
                    layoutParams.y + childView.measuredHeight
                )
            }
        }
    }
}
