/*
 * Draws a page indicator of dots along one axis: one default dot per page, with a selected dot
 * drawn over the current page's dot. A ViewPager or ViewPager2 is attached through bindViewPager,
 * and notifyDataChange registers a listener that reads the page count and passes each selected
 * page to select. select records the position, the direction and whether the row has passed its
 * limit, then invalidates. When the page count exceeds overLimitCount, onDraw shows a sliding
 * window of dots with shrunken edge dots. It animates that window by changing moveOffset a few
 * pixels per frame and re-invalidating until one full step has been covered.
 */
package com.syvato.commonlib.widget.swipe.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.dp
import com.syvato.commonlib.widget.swipe.SwipePagerAdapter

import kotlin.math.abs
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

class IndicatorView : View {

    companion object {
        /**
         * onMeasure and onDraw act only on these two values; any other orientation measures 0×0
         * and draws nothing, while drawCheckPoint treats every non-HORIZONTAL value as vertical.
         */
        const val HORIZONTAL = 0
        const val VERTICAL = 1

        // 合理情况下不需要修改
        const val DEFAULT_OVER_SIZE_LIMIT = 5
    }

    /**
     * 放置的方向
     * [HORIZONTAL],[VERTICAL]
     */
    var orientation = HORIZONTAL

    /**
     * Both pager references can be set at once; notifyDataChange handles each non-null one, so
     * when both are bound the ViewPager2 adapter count is written last and wins.
     */
    private var mViewPager: ViewPager? = null
    private var mViewPager2: ViewPager2? = null

    //<editor-fold desc="外部配置属性">
    // 点颜色
    var normalSliderColor = Color.parseColor("#CCCCCC")
    // 选中点颜色
    var checkedSliderColor = R.color.colorPrimary.color()
    // 点间隔
    var indicatorGap = 5.dp
    // 点大小
    var normalSize = 5.dp
    // 选中点大小
    var checkSize = 5.dp
    //</editor-fold>

    //<editor-fold desc="超出限制时显示配置">
    // 当超出限制时小点大小
    var overLimitCircleSize = 3.dp
    // 超出限制，超出N个后开始迁移
    var overLimitCount = DEFAULT_OVER_SIZE_LIMIT
    //</editor-fold>

    //<editor-fold desc="内部使用属性">
    // 画笔
    private val mPaint = Paint().apply {
        this.isAntiAlias = true
    }

    // 页数
    private var pageSize = 0

    // 当前位置
    var curPosition = 0

    // 最大元素宽度
    private var maxItemWidth = 0

    // 最小元素宽度
    private var minItemWidth = 0

    // 移动距离
    private var moveOffset = 0

    // 上一次位置
    private var lastPosition = curPosition

    // 上一次选中点
    private var lastCheckedPos = 0

    // 移动方向
    private var isPageOrder = true

    // 超出上一次到达极限点
    private var hasLastPosOverLimit = false

    /**
     * Kept so notifyDataChange can remove the previous listener before adding a new one; without
     * this, every rebind would stack another listener and select would run once per registration.
     */
    private var vpPageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Same role as vpPageChangeListener for ViewPager2: the old callback is unregistered before
     * the replacement is registered.
     */
    private var vp2PageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    //</editor-fold>

    @JvmOverloads
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
    ) : super(context, attributeSet, defStyle)

    fun bindViewPager(viewPager: ViewPager) {
        this.mViewPager = viewPager
        notifyDataChange()
    }

    fun bindViewPager(viewPager2: ViewPager2) {
        this.mViewPager2 = viewPager2
        notifyDataChange()
    }

    /**
     * Sets the count from the list size without attaching any listener, so select never runs here;
     * writing curPosition directly skips the direction and limit tracking that the over-limit
     * drawing relies on.
     */
    fun bindData(list: List<Any>) {
        pageSize = list.size
        curPosition = 0
        requestLayout()
        postInvalidate()
    }

    private fun select(position: Int) {
        curPosition = position
        // True only for a strictly larger position; a repeated position counts as backward.
        isPageOrder = curPosition > lastPosition

        // 上一次状态判定
        if (!hasLastPosOverLimit && isPageOrder) {
            // Latches once the user moves forward past slot overLimitCount-2. With overLimitCount
            // 5, reaching position 4 sets it, and it stays set while moving back until position 0.
            hasLastPosOverLimit = curPosition > overLimitCount - 2
        }

        if (curPosition == 0) {
            hasLastPosOverLimit = false
        }

        lastPosition = curPosition
        invalidate()
    }

    fun notifyDataChange() {
        mViewPager?.apply {
            if (vpPageChangeListener != null) {
                removeOnPageChangeListener(vpPageChangeListener!!)
            }

            vpPageChangeListener = object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    if (pageSize == 0)
                        return
                    // The page count must be non-zero before the modulo, since position % 0 would
                    // throw. With 5 pages, a looping pager position of 12 becomes 2; this listener
                    // always applies the modulo.
                    select(position % pageSize)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
            addOnPageChangeListener(vpPageChangeListener!!)
            // The count is read after the listener is attached; a null adapter leaves pageSize at
            // its previous value.
            adapter?.let { pageSize = it.count }
        }

        mViewPager2?.apply {
            // For a SwipePagerAdapter, realItemCount is used instead of itemCount, and selected
            // positions are then reduced modulo that count.
            adapter?.run { pageSize = if (this is SwipePagerAdapter) realItemCount else itemCount }

            if (vp2PageChangeCallback != null) {
                unregisterOnPageChangeCallback(vp2PageChangeCallback!!)
            }

            vp2PageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    if (pageSize == 0)
                        return
                    // Only SwipePagerAdapter positions are wrapped; other adapters pass their
                    // position unchanged.
                    select(if (adapter is SwipePagerAdapter) {
                        position % pageSize
                    } else {
                        position
                    })
                }
            }

            registerOnPageChangeCallback(vp2PageChangeCallback!!)
        }

        // 在绑定时的情况都需要重画
        curPosition = 0
        // Only curPosition is reset. lastPosition, hasLastPosOverLimit, lastCheckedPos and
        // moveOffset keep their values from before the rebind.
        requestLayout()
        postInvalidate()
    }

    /**
     * 当前数量超过定值时，展示类似BannerView效果
     */
    private fun isDrawOverLimit(): Boolean {
        // For example, 6 pages with the default limit of 5 switches to the sliding-window drawing.
        return pageSize > overLimitCount
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The largest dot fixes the cross-axis size and the first slot; each remaining slot is
        // advanced by the smaller size plus the gap.
        maxItemWidth = normalSize.coerceAtLeast(checkSize)
        minItemWidth = normalSize.coerceAtMost(checkSize)

        // In over-limit mode, only overLimitCount slots are measured, however many pages exist.
        val size = if (isDrawOverLimit()) overLimitCount else pageSize
        // measure后需要setDimension
        var w = 0
        var h = 0
        when (orientation) {
            HORIZONTAL -> {
                // For example, 5 dots of 5px with a 5px gap give 5 + 5·4 + 5·4 = 45px wide and 5px
                // high.
                w = maxItemWidth + indicatorGap * (size - 1) + minItemWidth * (size - 1)
                // The cross axis takes the larger of the two sizes, so both dot kinds fit.
                h = maxItemWidth
            }
            VERTICAL -> {
                h = maxItemWidth + indicatorGap * (size - 1) + minItemWidth * (size - 1)
                w = maxItemWidth
            }
        }

        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Zero or one page draws nothing, though onMeasure may still have reserved space.
        if (pageSize <= 1)
            return

        when (orientation) {
            HORIZONTAL -> {
                if (isDrawOverLimit()) {
                    drawOverHor(canvas)
                } else {
                    drawNormalHor(canvas)
                }
            }
            VERTICAL -> {
                if (isDrawOverLimit()) {
                    drawOverVer(canvas)
                } else {
                    drawNormalVer(canvas)
                }
            }
        }
    }

    //<editor-fold desc="横向未超过绘制">
    private fun drawNormalHor(canvas: Canvas) {
        mPaint.color = normalSliderColor
        // 绘制默认点
        for (i in 0 until pageSize) {
            // Centre of dot i is i steps of (gap + normalSize) plus half the largest size; with
            // 10px dots and a 10px gap, dot 2 sits at 45px.
            drawCircle(
                canvas,
                indicatorGap * i + normalSize * i + maxItemWidth / 2f,
                maxItemWidth / 2f,
                normalSize / 2f
            )
        }
        // Drawn after the default dots so it covers the one at curPosition, on the same normalSize
        // spacing.
        mPaint.color = checkedSliderColor
        // 绘制选中点
        drawCircle(
            canvas,
            indicatorGap * curPosition + normalSize * curPosition + maxItemWidth / 2f,
            maxItemWidth / 2f,
            checkSize / 2f
        )
    }
    //</editor-fold>

    //<editor-fold desc="横向超过绘制">
    private fun drawOverHor(canvas: Canvas) {
        // 绘制默认点
        // 每一步的间距
        val diff = normalSize + indicatorGap
        // Half the largest dot: used for the cross-axis centre and the first slot's offset.
        val diffHalf = maxItemWidth / 2f

        // 做个数出到底了，然后再滑动到对应item位置
        val scrollOutOfIdx = if (isPageOrder) {
            // Moving forward, the window must scroll when the checked dot was last drawn at slot
            // overLimitCount-2 and the position has moved past it but not onto the last page. With
            // a limit of 5 that is slot 3, for positions 4 to pageSize-2.
            curPosition > overLimitCount - 2 && curPosition < pageSize - 1 && lastCheckedPos == overLimitCount - 2
        } else {
            // Moving backward, the window scrolls once the limit has been passed and the checked
            // dot last sat at slot 1.
            hasLastPosOverLimit && lastCheckedPos == 1
        }

        // 重置偏移量
        var posOffset = 0f
        // moveOffset的偏移量取决于是否在隐藏位置
        if (isPageOrder) {
            if (scrollOutOfIdx) {
                // Each frame moves 2px, or 1px when only 1px remains, so |moveOffset| lands
                // exactly on diff. With diff 11 the sequence is -2, -4, …, -10, -11.
                moveOffset = if (diff - abs(moveOffset) == 1) {
                    moveOffset - 1
                } else {
                    moveOffset - 2
                }
            } else {
                moveOffset = 0
            }
        } else {
            if (scrollOutOfIdx) {
                // Backward scrolling starts the row one step before its resting place and moves it
                // forward by moveOffset until it arrives.
                posOffset = -diff.toFloat()
                moveOffset = if (diff - abs(moveOffset) == 1) {
                    moveOffset + 1
                } else {
                    moveOffset + 2
                }
            } else {
                moveOffset = 0
            }
        }

        mPaint.color = normalSliderColor
        // 重新绘制
        val needReDraw = abs(moveOffset) == diff
        // 未选中点的数目
        for (i in 0 until overLimitCount + 1) {

            // Every dot, including the checked one, shares moveOffset, so the row slides as a
            // whole.
            val startX = posOffset + diffHalf + i * diff + moveOffset
            // This value is a diameter; it is halved when the circle is drawn.
            val radius: Int = if (scrollOutOfIdx) {
                // 最边上的两个点固定大小
                if (i == 0 && curPosition > 1
                    || i == (overLimitCount + 1) - 1 && curPosition < pageSize - 2
                ) {
                    // The outermost slots are small unless the row is at the start (curPosition ≤
                    // 1) or the end (curPosition ≥ pageSize-2), hinting that more dots lie beyond.
                    overLimitCircleSize
                } else if (isPageOrder && (i == 1) && needReDraw || !isPageOrder && (i == overLimitCount - 1) && needReDraw) {
                    // 临界点需要过渡
                    overLimitCircleSize
                } else {
                    normalSize
                }
            } else {
                // 基本逻辑
                if (isPageOrder && (i >= overLimitCount - 1) && (curPosition < pageSize - 2)) {
                    // When not scrolling, the trailing slots shrink while pages remain ahead, and
                    // the first slot shrinks once the position has passed the limit.
                    overLimitCircleSize
                } else if (!isPageOrder && (i >= overLimitCount) && (curPosition < pageSize - 2)) {
                    overLimitCircleSize
                } else if ((i >= overLimitCount - 1) && (curPosition < overLimitCount - 1)
                    || (i == 0) && (curPosition >= overLimitCount - 1)
                ) {
                    // 根据当前位置缩小首尾点
                    overLimitCircleSize
                } else if (hasLastPosOverLimit && i == 0 || hasLastPosOverLimit && i >= overLimitCount - 1 && curPosition < pageSize - 2) {
                    overLimitCircleSize
                } else {
                    normalSize
                }
            }

            drawCircle(
                canvas,
                startX,
                diffHalf,
                radius / 2f
            )
        }

        // 有偏移
        if (moveOffset != 0 && abs(moveOffset) < diff) {
            // Mid-step, so another frame is requested; each onDraw advances moveOffset again until
            // it reaches diff.
            drawCheckPoint(canvas, overLimitCount - 1, scrollOutOfIdx)
            invalidate()
        } else {
            // The step is complete (or no scroll happened), so the offset is cleared and no
            // further frame is scheduled.
            moveOffset = 0
            drawCheckPoint(canvas, overLimitCount - 1, scrollOutOfIdx)
        }
    }

    /**
     * 绘制选中点
     * @param lastVisiblePosition 最后一个可见点的位置
     */
    private fun drawCheckPoint(
        canvas: Canvas,
        lastVisiblePosition: Int,
        canMove: Boolean
    ) {
        // 每一步的间距
        val diff = normalSize + indicatorGap
        val diffHalf = maxItemWidth / 2f

        mPaint.color = checkedSliderColor
        // The checked dot's slot: fixed at the scrolling slot while the window moves; counted back
        // from the last slot near the end of the pages; otherwise shifted one slot from the
        // previous one after the limit, or equal to curPosition before it.
        val fixIdx = if (canMove) {
            // 如果能动需要根据方向
            if (isPageOrder) lastVisiblePosition - 1 else 1
        } else {
            // With limit 5 and 10 pages the threshold is 7; position 8 maps to slot 4 - 1 = 3, and
            // position 9 maps to slot 4.
            if (curPosition >= pageSize - (overLimitCount / 2 + 1)) {
                // 已经到达最后数据
                lastVisiblePosition - (pageSize - 1 - curPosition)
            } else {
                if (hasLastPosOverLimit) {
                    if (isPageOrder) lastCheckedPos + 1 else lastCheckedPos - 1
                } else {
                    curPosition
                }
            }
        }

        when (orientation) {
            HORIZONTAL -> {
                // moveOffset is added so the checked dot travels with the sliding row.
                drawCircle(
                    canvas,
                    fixIdx * diff + diffHalf + moveOffset,
                    diffHalf,
                    checkSize / 2f
                )
            }
            else -> {
                drawCircle(
                    canvas,
                    diffHalf,
                    fixIdx * diff + diffHalf + moveOffset,
                    checkSize / 2f
                )
            }
        }

        // Stored for the next frame, whose scrollOutOfIdx test compares against it; while
        // scrolling it stays at the scrolling slot, so the animation keeps qualifying.
        lastCheckedPos = fixIdx
    }
    //</editor-fold>

    //<editor-fold desc="纵向未超过绘制">
    private fun drawNormalVer(canvas: Canvas) {
        // Mirror of drawNormalHor with the axes swapped; the spacing is again per normalSize.
        mPaint.color = normalSliderColor
        // 绘制默认点
        for (i in 0 until pageSize) {
            drawCircle(
                canvas,
                maxItemWidth / 2f,
                indicatorGap * i + normalSize * i + maxItemWidth / 2f,
                normalSize / 2f
            )
        }
        mPaint.color = checkedSliderColor
        // 绘制选中点
        drawCircle(
            canvas,
            maxItemWidth / 2f,
            indicatorGap * curPosition + normalSize * curPosition + maxItemWidth / 2f,
            checkSize / 2f
        )
    }
    //</editor-fold>

    //<editor-fold desc="纵向超过绘制">
    private fun drawOverVer(canvas: Canvas) {
        // 绘制默认点
        // 每一步的间距
        val diff = normalSize + indicatorGap
        val diffHalf = maxItemWidth / 2f

        // 做个数出到底了，然后再滑动到对应item位置
        val scrollOutOfIdx = if (isPageOrder) {
            // Same window logic as drawOverHor; only the axis of the dot centres differs.
            curPosition > overLimitCount - 2 && curPosition < pageSize - 1 && lastCheckedPos == overLimitCount - 2
        } else {
            hasLastPosOverLimit && lastCheckedPos == 1
        }

        // 重置偏移量
        var posOffset = 0f
        // moveOffset的偏移量取决于是否在隐藏位置
        if (isPageOrder) {
            if (scrollOutOfIdx) {
                moveOffset = if (diff - abs(moveOffset) == 1) {
                    // 只剩1像素时只移动1，正好到达间距
                    moveOffset - 1
                } else {
                    moveOffset - 2
                }
            } else {
                moveOffset = 0
            }
        } else {
            if (scrollOutOfIdx) {
                posOffset = -diff.toFloat()
                moveOffset = if (diff - abs(moveOffset) == 1) {
                    moveOffset + 1
                } else {
                    moveOffset + 2
                }
            } else {
                moveOffset = 0
            }
        }

        mPaint.color = normalSliderColor
        // 重新绘制
        val needReDraw = abs(moveOffset) == diff
        // 未选中点的数目
        for (i in 0 until overLimitCount + 1) {

            // The slide offset is applied along Y here; the X centre stays at diffHalf.
            val startY = posOffset + diffHalf + i * diff + moveOffset
            val radius: Int = if (scrollOutOfIdx) {
                // 最边上的两个点固定大小
                if (i == 0 && curPosition > 1
                    || i == (overLimitCount + 1) - 1 && curPosition < pageSize - 2
                ) {
                    overLimitCircleSize
                } else if (isPageOrder && (i == 1) && needReDraw || !isPageOrder && (i == overLimitCount - 1) && needReDraw) {
                    // 临界点需要过渡
                    overLimitCircleSize
                } else {
                    normalSize
                }
            } else {
                // 基本逻辑
                if (isPageOrder && (i >= overLimitCount - 1) && (curPosition < pageSize - 2)) {
                    overLimitCircleSize
                } else if (!isPageOrder && (i >= overLimitCount) && (curPosition < pageSize - 2)) {
                    overLimitCircleSize
                } else if ((i >= overLimitCount - 1) && (curPosition < overLimitCount - 1)
                    || (i == 0) && (curPosition >= overLimitCount - 1)
                ) {
                    // 根据当前位置缩小首尾点
                    overLimitCircleSize
                } else if (hasLastPosOverLimit && i == 0 || hasLastPosOverLimit && i >= overLimitCount - 1 && curPosition < pageSize - 2) {
                    overLimitCircleSize
                } else {
                    normalSize
                }
            }

            drawCircle(
                canvas,
                diffHalf,
                startY,
                radius / 2f
            )
        }

        // 有偏移
        if (moveOffset != 0 && abs(moveOffset) < diff) {
            drawCheckPoint(canvas, overLimitCount - 1, scrollOutOfIdx)
            // Requests the next animation frame, as in the horizontal case.
            invalidate()
        } else {
            moveOffset = 0
            drawCheckPoint(canvas, overLimitCount - 1, scrollOutOfIdx)
        }
    }
    //</editor-fold>

    private fun drawCircle(canvas: Canvas, centerX: Float, centerY: Float, radius: Float) {
        // All dots share mPaint, so each caller sets its color before drawing a group.
        canvas.drawCircle(centerX, centerY, radius, mPaint)
    }

}
