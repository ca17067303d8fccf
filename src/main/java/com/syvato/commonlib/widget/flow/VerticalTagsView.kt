/*
 * Stacks adapter tag views in one column, separated by the adapter's mVSpace. setAdapter keeps
 * existing children, trimming or adding views so their count matches the data, and rebinds each
 * through onBindView. onMeasure then stores each child's x and y in its LayoutParams, which
 * onLayout applies to the non-GONE children.
 */
package com.syvato.commonlib.widget.flow

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.syvato.commonlib.widget.flow.adapter.Adapter

class VerticalTagsView : BaseFlowView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var mAdapter : Adapter<*>? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val adapter = mAdapter
        val dataSet = mAdapter?.data

        // Without an adapter or data the children are neither measured nor positioned.
        if (adapter == null || dataSet == null) {
            super.onMeasure(0, 0)
            return
        }

        val sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var totalHeight = paddingTop

        // 遍历所有子视图
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            // 测量子视图
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)

            val childHeight = childView.measuredHeight
            val layoutParams = childView.layoutParams as LayoutParams

            // 设置子视图位置
            layoutParams.x = paddingStart // 子视图从左侧开始
            // Each child after the first sits mVSpace below the previous bottom: paddingTop 10,
            // heights 30, space 8 give y 10 then 48, and a measured height of 78 plus
            // paddingBottom.
            layoutParams.y = if (i > 0) adapter.mVSpace + totalHeight else totalHeight   // 设置子视图的Y位置

            totalHeight += childHeight + if (i > 0) adapter.mVSpace else 0
        }

        setMeasuredDimension(sizeWidth, totalHeight + paddingBottom)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            val layoutParams = childView.layoutParams as LayoutParams
            // 仅显示未隐藏的子视图
            if (childView.visibility != GONE) {
                childView.layout(
                    layoutParams.x,
                    layoutParams.y,
                    layoutParams.x + childView.measuredWidth,
                    layoutParams.y + childView.measuredHeight
                )
            }
        }
    }

    fun setAdapter(adapter: Adapter<*>) {
        this.mAdapter = adapter
        val childCount = this.childCount
        val newCount = mAdapter!!.data.size

        // 如果新的数据量小于当前子视图数量，移除多余的视图
        if (newCount < childCount) {
            // Surplus children are dropped from the end, so the first newCount views are kept for
            // reuse.
            removeViewsInLayout(newCount, childCount - newCount)
        }

        // 如果新的数据量大于当前子视图数量，添加新的视图
        if (newCount > childCount) {
            val childDiffer = newCount - childCount
            for (i in 0 until childDiffer) {
                // 根据索引获取新的子视图
                val tagView = mAdapter!!.getTagView(context, childCount + i)
                // 将新的子视图添加到布局中
                addViewInLayout(tagView, childCount + i, tagView.layoutParams, false)
            }
        }

        // 使用新的数据量更新所有子视图
        for (j in 0 until mAdapter!!.data.size) {
            val child = getChildAt(j)
            // 通过适配器绑定数据到子视图
            mAdapter!!.onBindView(getContext(), child, j)
        }

        // 请求重新布局
        this.requestLayout()
    }
}
