/*
 * Shows a list of text items as a horizontally scrolling wheel that draws the selected item
 * centered. Item TextViews come from itemCreatorV1 and sit in a horizontal LinearLayout that is
 * rebuilt on each draw to cover the visible range, reusing views through recycle. That layout is
 * then translated so the current item lands in the middle, shifted by the live scrollingOffset.
 * Touch events go to the scroller, whose listener feeds pixel distances into doScroll, which turns
 * the offset into whole-item steps, updates currentItem and keeps the remainder. Nothing is drawn
 * until setData supplies items.
 */
package com.syvato.commonlib.widget.picker.wheel

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import kotlin.math.abs
import kotlin.math.asin

class HorizontalWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WheelView(context, attrs, defStyle) {

    /**
     * Null until setData; getDataCount and isEmpty treat null as zero items.
     */
    private var mData: List<CharSequence>? = null
    /**
     * Index of the selected item, kept inside 0 until size by setCurrentItem.
     */
    private var currentItem = 0
    /**
     * Unwrapped data index of the leftmost child of itemsLayout; on a cyclic wheel it can be
     * negative.
     */
    private var firstItem = 0
    /**
     * Pixel width of one slot, set in onMeasure; it is zero before the first measure, which
     * getItemsRange checks.
     */
    private var itemWidth = 0
    /**
     * Full measured height, used as the height of each newly created item view.
     */
    private var itemHeightV1 = 0
    var onSelectedListener: ((Int) -> Unit)? = null
    /**
     * True between the scroller's onStarted and onFinished; onTouchEvent treats ACTION_UP as a tap
     * only while it is false.
     */
    private var isScrollingPerformed = false
    /**
     * Pixel drift of the row from the centered position; drawItems adds it to the translation, so
     * a positive value shifts items right.
     */
    private var scrollingOffset = 0
    var itemCreatorV1: IHItemCreator = HNormalItemItemCreate()
    /**
     * Private and not added as a child here, so it is measured, laid out and drawn by hand in
     * calculateLayoutWidth, layout and drawItems.
     */
    private val itemsLayout: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
    }
    /**
     * getItemView pulls reusable views from it through getItem; recycleItems takes itemsLayout,
     * firstItem and a range and returns the new first index.
     */
    private val recycle = HorizontalWheelRecycle(this)
    /**
     * onScroll passes each distance to doScroll, then clamps scrollingOffset to plus or minus the
     * view width and stops the scroller at that limit; onFinished zeroes the offset so the
     * selection snaps to center.
     */
    private var scrollingListener: HorizontalWheelScroller.ScrollingListener =
        object : HorizontalWheelScroller.ScrollingListener {
            override fun onStarted() {
                isScrollingPerformed = true
            }

            override fun onScroll(distance: Int) {
                doScroll(distance)
                val width = width
                if (scrollingOffset > width) {
                    scrollingOffset = width
                    scroller.stopScrolling()
                } else if (scrollingOffset < -width) {
                    scrollingOffset = -width
                    scroller.stopScrolling()
                }
            }

            override fun onFinished() {
                if (isScrollingPerformed) {
                    isScrollingPerformed = false
                }
                scrollingOffset = 0
                invalidate()
            }

            // Offsets of 5 px or less are left for onFinished to zero; larger ones start a scroll
            // of scrollingOffset pixels.
            override fun onJustify() {
                if (abs(scrollingOffset) > 5f) {
                    scroller.scroll(scrollingOffset, 0)
                }
            }
        }
    /**
     * Declared after scrollingListener because that listener is passed in here; the listener only
     * reads scroller when its callbacks run.
     */
    private var scroller = HorizontalWheelScroller(context, scrollingListener)

    /**
     * Caches and offset are cleared before defPos is selected without animation; if defPos equals
     * the current index, or is out of range on a non-cyclic wheel, no selection callback fires.
     */
    fun setData(data: List<CharSequence>, defPos: Int) {
        mData = data
        invalidateWheel(true)
        setCurrentItem(defPos, false)
    }

    override fun getDataCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * 设置当前选择的item
     */
    override fun setCurrentItem(index: Int, animated: Boolean) {
        if (isEmpty()) {
            return
        }
        val itemCount = mData?.size ?: 0
        var ind = index
        // A cyclic wheel wraps the index, so -1 with 5 items becomes 4 and 7 becomes 2; a
        // non-cyclic wheel ignores the call.
        if (ind < 0 || ind >= itemCount) {
            if (isCyclic) {
                while (ind < 0) {
                    ind += itemCount
                }
                ind %= itemCount
            } else {
                return
            }
        }
        if (ind != currentItem) {
            if (animated) {
                var itemsToScroll = ind - currentItem
                if (isCyclic) {
                    // Takes the shorter way round: moving from 1 to 4 of 5 items gives a direct
                    // step of +3, but scroll = 5 + 1 - 4 = 2, so itemsToScroll becomes -2.
                    val scroll =
                        itemCount + ind.coerceAtMost(currentItem) - ind.coerceAtLeast(currentItem)
                    if (scroll < Math.abs(itemsToScroll)) {
                        itemsToScroll = if (itemsToScroll < 0) {
                            scroll
                        } else {
                            -scroll
                        }
                    }
                }
                // Only starts the scroller; currentItem changes later as doScroll crosses item
                // boundaries.
                scroll(itemsToScroll)
            } else {
                // A jump drops any partial offset and notifies at once.
                scrollingOffset = 0
                currentItem = ind
                notifySelect(ind)
                invalidate()
            }
        }
    }

    /**
     * The listener runs first; the wheel's views then go to recycleItems with an empty range, and
     * a redraw is requested.
     */
    private fun notifySelect(pos: Int) {
        onSelectedListener?.invoke(pos)
        invalidateWheel(false)
    }

    /**
     * 刷新轮盘数据
     */
    private fun invalidateWheel(clearCaches: Boolean) {
        // True, for new data, drops cached views and the offset; false only hands views to
        // recycle.
        if (clearCaches) {
            recycle.clearAll()
            itemsLayout.removeAllViews()
            scrollingOffset = 0
        } else {
            recycle.recycleItems(itemsLayout, firstItem, ItemsRange())
        }
        invalidate()
    }

    /**
     * 测量大小
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The width is split evenly and the remainder is dropped: 300 px with visibleItems 5 gives
        // 60 px per item.
        itemWidth = widthSize / visibleItems
        itemHeightV1 = heightSize
        // Children must exist before calculateLayoutWidth measures itemsLayout, because its
        // wrap-content width comes from them.
        buildViewForMeasuring()
        setMeasuredDimension(calculateLayoutWidth(widthSize, widthMode), heightSize)
    }

    /**
     * 布局
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        layout(r - l, b - t)
    }

    /**
     * Places itemsLayout at the origin at full size; drawItems shifts it afterwards.
     */
    private fun layout(width: Int, height: Int) {
        itemsLayout.layout(0, 0, width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isEmpty()) {
            // Rebuilt on every draw because the visible range moves with currentItem and
            // scrollingOffset.
            updateView()
            drawItems(canvas)
        }
    }

    private fun isEmpty(): Boolean {
        return mData?.size ?: 0 == 0
    }

    /**
     * 绘制，将当前选中项平移到控件中央
     */
    private fun drawItems(canvas: Canvas) {
        // With itemWidth 60, width 300, currentItem 7 and firstItem 5, left = 2*60 + (60-300)/2 =
        // 0, so the selected third child spans 120 to 180, around the center at 150.
        canvas.save()
        //计算需要移动的距离，根据选中位置，移动到控件中央
        val left = (currentItem - firstItem) * itemWidth + (itemWidth - width) / 2
        //加上滚动偏移量
        canvas.translate((-left + scrollingOffset).toFloat(), 0f)
        itemsLayout.draw(canvas)
        canvas.restore()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled or empty wheel still consumes every event.
        if (!isEnabled || isEmpty()) {
            return true
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //禁止父布局拦截触摸事件
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP -> {
                if (!isScrollingPerformed) {
                    //处理点击事件，让被点击的item移动到轮盘中央
                    var offset = (event.x.toInt() - width / 2)
                    // The tap's distance from center is pushed out by half an item, then divided:
                    // width 300, itemWidth 60, x 230 gives 80 + 30 = 110, and 110/60 = 1, so the
                    // next item is scrolled to center.
                    offset = if (offset > 0) {
                        offset + itemWidth / 2
                    } else {
                        offset - itemWidth / 2
                    }
                    val position = offset / itemWidth
                    // A tap on the center item does nothing; on a non-cyclic wheel, taps beyond
                    // either end are ignored.
                    if (position != 0 && isValidItemIndex(currentItem + position)) {
                        setCurrentItem(currentItem + position, true)
                    }
                }
            }
        }
        // Every event, taps included, also reaches the scroller, which decides the return value.
        return scroller.onTouchEvent(event)
    }

    /**
     * 滚动响应，记录偏移量，转换选中item索引，居中处理
     */
    private fun doScroll(delta: Int) {
        scrollingOffset += delta
        // Counts whole items passed, truncated toward zero: offset 130 with itemWidth 60 gives
        // count 2.
        var count = scrollingOffset / itemWidth
        var pos = currentItem - count
        val itemCount = mData?.size ?: 0
        var fixPos = scrollingOffset % itemWidth
        // A remainder over half an item counts as one more step: offset 100 gives count 1 and
        // fixPos 40 > 30, so pos moves one further left and count becomes 2.
        if (abs(fixPos) <= itemWidth / 2) {
            fixPos = 0
        }
        if (isCyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--
                count++
            } else if (fixPos < 0) {
                pos++
                count--
            }
            // fix position by rotating
            while (pos < 0) {
                pos += itemCount
            }
            pos %= itemCount
        } else {
            // A non-cyclic wheel clamps at the ends, and count becomes the steps actually taken:
            // currentItem 1 with pos -2 gives count 1 and pos 0.
            if (pos < 0) {
                count = currentItem
                pos = 0
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1
                pos = itemCount - 1
            } else if (pos > 0 && fixPos > 0) {
                pos--
                count++
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++
                count--
            }
        }
        // Saved because setCurrentItem(pos, false) resets scrollingOffset to zero.
        val offset = scrollingOffset
        if (pos != currentItem) {
            setCurrentItem(pos, false)
        } else {
            invalidate()
        }

        // update offset
        scrollingOffset = offset - count * itemWidth
        // Removing the stepped items leaves the partial remainder: offset 100 with count 2 leaves
        // -20, so the new item is drawn 20 px left of center.
        if (scrollingOffset > width) {
            scrollingOffset = scrollingOffset % width + width
        }
    }

    /**
     * Subtracts the current offset so the move ends on an item boundary: 2 items of 60 px with
     * offset 10 asks for 110 px.
     */
    private fun scroll(itemsToScroll: Int) {
        val distance = itemsToScroll * itemWidth - scrollingOffset
        scroller.scroll(distance, 0)
    }

    /**
     * Grows out from the selected item, one item per side, until the row covers the width: width
     * 300 and itemWidth 60 give first = currentItem - 2 and count 5. A nonzero offset adds an item
     * for the partly shown edge, placed on the left when the offset is positive. Returns null
     * before measurement.
     */
    private fun getItemsRange(): ItemsRange? {
        if (itemWidth == 0) {
            return null
        }
        var first = currentItem
        var count = 1
        while (count * itemWidth < width) {
            first--
            count += 2
        }
        if (scrollingOffset != 0) {
            if (scrollingOffset > 0) {
                first--
            }
            count++
            val emptyItems = scrollingOffset / itemWidth
            first -= emptyItems
            count += asin(emptyItems.toDouble()).toInt()
        }
        return ItemsRange(first, count)
    }

    /**
     * Recycles children, fills leftward toward range.first, then appends on the right up to
     * range.count children. Returns true when the first index or child count changed, so
     * updateView re-measures and re-lays out.
     */
    private fun rebuildItems(): Boolean {
        var updated: Boolean
        val range = getItemsRange() ?: ItemsRange()
        val first = recycle.recycleItems(itemsLayout, firstItem, range)
        updated = this.firstItem != first
        this.firstItem = first

        if (!updated) {
            updated = firstItem != range.first || itemsLayout.childCount != range.count
        }
        if (this.firstItem > range.first && this.firstItem <= range.last) {
            for (i in this.firstItem - 1 downTo range.first) {
                if (addViewItem(i, true)) {
                    this.firstItem = i
                } else {
                    break
                }
            }
        } else {
            this.firstItem = range.first
        }
        var i = this.firstItem
        var i2 = itemsLayout.childCount
        while (i2 < range.count) {
            if (!addViewItem(this.firstItem + i2, false) && itemsLayout.childCount == 0) {
                i++
            }
            i2++
        }
        this.firstItem = i
        return updated
    }

    private fun updateView() {
        if (rebuildItems()) {
            calculateLayoutWidth(width, 0)
            layout(width, height)
        }
    }

    /**
     * Measures itemsLayout unbounded for its natural width, then applies the mode: EXACTLY takes
     * widthSize, AT_MOST caps at widthSize, and otherwise the natural width is used, but never
     * below suggestedMinimumWidth. updateView passes 0, which is UNSPECIFIED.
     */
    private fun calculateLayoutWidth(widthSize: Int, mode: Int): Int {
        itemsLayout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        itemsLayout.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        var width = itemsLayout.measuredWidth
        width = if (mode == MeasureSpec.EXACTLY) {
            widthSize
        } else {
            width = width.coerceAtLeast(suggestedMinimumWidth)
            if (mode == MeasureSpec.AT_MOST && widthSize < width) {
                widthSize
            } else {
                width
            }
        }
        itemsLayout.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        return width
    }

    /**
     * Adds the visibleItems/2 neighbors on each side of currentItem, right to left at the front,
     * so children end in index order and firstItem is the leftmost index that gave a view.
     */
    private fun buildViewForMeasuring() {
        recycle.recycleItems(itemsLayout, firstItem, ItemsRange())
        val itemIndex = visibleItems / 2
        for (i in currentItem + itemIndex downTo currentItem - itemIndex) {
            if (addViewItem(i, true)) {
                firstItem = i
            }
        }
    }

    /**
     * 添加item，first为true添加到最前，否则添加到最后
     */
    private fun addViewItem(index: Int, first: Boolean): Boolean {
        // When no view comes back (empty data, or an index past an end of a non-cyclic wheel),
        // nothing is added and false is returned.
        val view = getItemView(index)
        view?.text = getItemString(index)
        return if (view != null) {
            if (first) {
                itemsLayout.addView(view, 0)
            } else {
                itemsLayout.addView(view)
            }
            true
        } else {
            false
        }
    }

    private fun isValidItemIndex(index: Int): Boolean {
        // On a non-empty cyclic wheel, every index counts as valid.
        return !isEmpty() && (isCyclic || index in 0 until (mData?.size ?: 0))
    }

    private fun getItemView(index: Int): TextView? {
        if (isEmpty()) {
            return null
        }
        val count = mData?.size ?: 0
        if (!isValidItemIndex(index)) {
            return null
        }
        var ind = index
        while (ind < 0) {
            ind += count
        }
        ind %= count
        // A recycled view is reused when available; only new views go through create and get one
        // slot's layout params, and both kinds go through updateState.
        var view = recycle.getItem()
        if (view == null) {
            view = itemCreatorV1.create(context, currentItem, index)
            view.layoutParams = ViewGroup.LayoutParams(itemWidth, itemHeightV1)
        }
        itemCreatorV1.updateState(currentItem, index, view)
        return view
    }

    private fun getItemString(index: Int): CharSequence {
        // A null from the creator is replaced, so the TextView always receives text.
        return itemCreatorV1.getItemString(currentItem, index) ?: ""
    }
}
