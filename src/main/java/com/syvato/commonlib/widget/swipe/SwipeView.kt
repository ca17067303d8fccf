/*
 * A ConstraintLayout carousel that shows SwipePagerAdapter pages in a ViewPager2 inside a
 * CardView. It adds a slider or number indicator, endless paging and timed auto-advance. Page
 * indices are handled as three bands of realItemCount pages. On selection, currentPosition is
 * folded into the middle band. Once scrolling goes idle on an outer-band page, the pager jumps
 * without animation to the matching middle page. Auto-advance is a Handler message keyed by
 * MSG_LOOP that calls nextPage and posts itself again; touches, activity pause and resume, and
 * detaching stop or restart it, and most paths return early until setData has set an adapter.
 */
package com.syvato.commonlib.widget.swipe

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.deviceHeight
import com.syvato.commonlib.ext.dp
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.widget.swipe.indicator.IndicatorView
import com.syvato.commonlib.widget.swipe.indicator.SimpleNumIndicatorView

/**
 *
 * @Description:     支持无限切换，自动轮播  适用于 覆盖效果的轮播  this
 */

class SwipeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle), LifecycleEventObserver {
    companion object {
        private const val TAG = "SwipeView"
        /**
         * Default for intervalTime, in milliseconds.
         */
        const val INTERVAL_TIME = 3000L
    }

    /**
     * The mode is copied to the adapter. In this class only SWIPE_PADDING_ITEM_IN changes anything
     * here: it drops the card corner radius to 0.
     */
    enum class SwipePadding {
        /** 默认不处理 */
        SWIPE_DEFAULT,

        /** item 内部处理 */
        SWIPE_PADDING_ITEM_IN,

        /** 当前容器处理 */
        SWIPE_PADDING_LAYOUT
    }

    /**
     * NONE hides both indicators and INDICATOR_NUMBER shows only the number view. Every other
     * value shows the slider indicator, placed against vpCardView by setupAlign.
     */
    enum class IndicatorAlign {
        NONE,
        INDICATOR_NUMBER,
        INDICATOR_BOTTOM,
        INDICATOR_BOTTOM_OUTSIDE,
        INDICATOR_RIGHT,
        INDICATOR_LEFT
    }

    /**
     * Handler message code for auto-advance. It starts at 1000 and grows by each setData offset,
     * so two calls with offset 5 leave it at 1010.
     */
    var MSG_LOOP = 1000

    /** 资源列表 */
    private var adapter: SwipePagerAdapter? = null

    /** 当前 position */
    private var currentPosition: Int = 0

    /** 滚动循环 */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback by lazy {
        // Keeps paging endless: onPageSelected folds the selection into the middle band, and
        // onPageScrollStateChanged moves the pager there once scrolling stops.
        object : ViewPager2.OnPageChangeCallback() {
            /**
             * Raw page index last selected, kept unfolded so the idle handler can tell whether the
             * pager sits in an outer band.
             */
            var pagePosition = 0

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.d(TAG, "onPageSelected -> $position")
                val adapter = adapter ?: return
                val size = adapter.realItemCount
                pagePosition = position
                // With realItemCount 4, page 2 gives 6, page 9 gives 5 and page 5 stays 5, so
                // currentPosition names the middle-band twin of the visible page.
                currentPosition = when {
                    position < size -> (size + position)
                    position >= size * 2 -> position - size
                    else -> position
                }
                // Listeners get the real index, so page 6 of 4 items reports 2.
                onPageSelectChange?.invoke(position % size)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // State 0 is ViewPager2.SCROLL_STATE_IDLE. Jumping during a drag or settle would
                // cut the animation short.
                if (state != 0) {
                    return
                }
                val adapter = adapter ?: return
                val size = adapter.realItemCount
                // With 4 items, settling on page 3 jumps to 7 and settling on 8 jumps to 4. The
                // jump is unanimated, so the same item stays on screen while onPageSelected runs
                // again with the middle page.
                if (pagePosition < size) {
                    setCurrentItem(size + pagePosition)
                } else if (pagePosition >= size * 2) {
                    setCurrentItem(pagePosition - size)
                }
            }
        }
    }
    /**
     * Called from onPageSelected with position modulo realItemCount.
     */
    internal var onPageSelectChange: ((position: Int) -> Unit)? = null

    /**
     * Wanted corner radius. The card shows it unless swipePadding is SWIPE_PADDING_ITEM_IN; in
     * that case the card stays square and the value is kept for a later mode change.
     */
    var radius = 8f.dp.toFloat()
        /**
         * 圆角
         */
        set(value) {
            field = value
            vpCardView.radius = if (swipePadding == SwipePadding.SWIPE_PADDING_ITEM_IN) {
                0f
            } else {
                value
            }
        }

    /**
     * 滑动间隔时间 ms
     */
    var intervalTime = INTERVAL_TIME

    /**
     * 是否支持 padding
     */
    var swipePadding = SwipePadding.SWIPE_PADDING_LAYOUT
        set(value) {
            field = value
            // Only an existing adapter gets the new mode here; setData copies the mode into each
            // new adapter.
            adapter?.swipePadding = value
            vpCardView.radius = if (value == SwipePadding.SWIPE_PADDING_ITEM_IN) {
                0f
            } else {
                radius
            }
        }

    /**
     * 是否支持循环会滚动  默认支持 数据大于1时
     */
    var canLoopTurn = true

    /**
     * 支持 padding 滑动时
     */
    var padding = 12.dp

    /**
     * 指示器位置
     */
    var indicatorAlign = IndicatorAlign.INDICATOR_BOTTOM
        set(value) {
            field = value
            // Re-applies visibility, constraints and bindings at once, so the value can change
            // after setup.
            setupAlign()
        }

    /**
     * The initializer sets the backing field without the setter, so the indicator keeps its own
     * color until this property is assigned later.
     */
    var indicatorCheckColor = color(R.color.colorPrimary)
        set(value) {
            field = value
            indicator.checkedSliderColor = value
        }

    /**
     * Like indicatorCheckColor, only later assignments reach the indicator.
     */
    var indicatorNormalColor = Color.parseColor("#CCCCCC")
        set(value) {
            field = value
            indicator.normalSliderColor = value
        }

    /**
     * Number of real items, not pages; 0 before setData.
     */
    val itemCount: Int
        get() {
            val adapter = adapter
            return adapter?.realItemCount ?: 0
        }

    /**
     * 实际的 世界 position
     */
    fun getCurrentPosition(): Int {
        val adapter = adapter
        // currentPosition lives in the middle band, so the remainder gives the real index, e.g. 6
        // with 4 items gives 2. With no adapter or no items it answers 0 instead of dividing by
        // zero.
        return if (adapter == null || adapter.realItemCount == 0) {
            0
        } else {
            currentPosition % adapter.realItemCount
        }
    }

    /**
     * Each MSG_LOOP message advances one page and schedules the next one. A single pending message
     * therefore keeps the loop running until stopTurn removes it, and other codes are ignored.
     */
    private val tHandler = Handler { msg ->
        if (msg.what == MSG_LOOP) {
            nextPage()
            startTurn()
        }
        false
    }
    /**
     * Filled in init before initOrientation runs, which reaches them through the indicatorAlign
     * setter.
     */
    private val indicator: IndicatorView
    private val indicatorNum: SimpleNumIndicatorView
    private val pager2: ViewPager2
    private val vpCardView: CardView

    // 固定高度时同步给卡片容器，并限制最大高度
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (heightMode == MeasureSpec.EXACTLY && (heightSize != 0)) {
            // Only a pass before the card has a size copies the exact height onto it, e.g. an
            // exact 200 px spec makes the card 200 px tall. Later exact heights are not copied.
            if (vpCardView.measuredHeight == 0) {
                val layoutParams = vpCardView.layoutParams
                layoutParams.height = heightSize
                vpCardView.layoutParams = layoutParams
            }
        }
        // This layout itself is measured AT_MOST, capped by maxHeight when above 0 or by the
        // device height otherwise. An exact height therefore reaches the content only through the
        // card's own height.
        super.onMeasure(
            widthMeasureSpec, if (maxHeight > 0) {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            } else MeasureSpec.makeMeasureSpec(deviceHeight, MeasureSpec.AT_MOST)
        )
    }

    /**
     * Lifecycle observing works only when the context is an AppCompatActivity itself, not a
     * wrapper. The registry ignores an observer already added in init. After a detach removed it,
     * re-adding brings it up to the current state, so a resumed activity delivers ON_RESUME and
     * restarts the loop.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? AppCompatActivity)?.lifecycle?.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        // Unhooking keeps a later ON_RESUME from restarting a detached view.
        stopTurn()
        (context as? AppCompatActivity)?.lifecycle?.removeObserver(this)
        super.onDetachedFromWindow()
    }

    init {
        // With attachToRoot true, the inflated children go directly under this layout.
        LayoutInflater.from(context).inflate(R.layout.module_layout_v_swipe_view, this, true)
        indicator = findViewById(R.id.indicator)
        indicatorNum = findViewById(R.id.indicator_num)
        pager2 = findViewById(R.id.pager2)
        vpCardView = findViewById(R.id.vpCardView)
        // Registering here creates the lazy callback, which reads this instance's adapter and
        // currentPosition.
        pager2.registerOnPageChangeCallback(pageChangeCallback)
        vpCardView.cardElevation = 0f
        vpCardView.radius =
            if (swipePadding == SwipePadding.SWIPE_PADDING_ITEM_IN) {
                0f
            } else {
                radius
            }
        if (context is AppCompatActivity) {
            val activity = context as AppCompatActivity
            activity.lifecycle.addObserver(this)
        }
        // Through the indicatorAlign setter this runs setupAlign for the first time, before any
        // adapter exists.
        initOrientation()
    }

    /**
     * Unlike setOrientation, this also resets indicatorAlign: bottom for horizontal, right for
     * vertical. Any value other than RecyclerView.HORIZONTAL counts as vertical.
     */
    private fun initOrientation(orientation: Int = RecyclerView.HORIZONTAL) {
        if (orientation == RecyclerView.HORIZONTAL) {
            pager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            indicator.orientation = OrientationHelper.HORIZONTAL
            indicatorAlign = IndicatorAlign.INDICATOR_BOTTOM
        } else {
            pager2.orientation = ViewPager2.ORIENTATION_VERTICAL
            indicator.orientation = OrientationHelper.VERTICAL
            indicatorAlign = IndicatorAlign.INDICATOR_RIGHT
        }
    }

    /**
     * 设置滚动方向，默认为 RecyclerView.HORIZONTAL
     * orientation: 滚动方向 用 android 默认方向。绘制才简单
     */
    fun setOrientation(orientation: Int = RecyclerView.HORIZONTAL) {
        // indicatorAlign is left untouched, so a vertical pager keeps a bottom indicator unless
        // that property is set too.
        if (orientation == RecyclerView.HORIZONTAL) {
            pager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            indicator.orientation = OrientationHelper.HORIZONTAL
        } else {
            pager2.orientation = ViewPager2.ORIENTATION_VERTICAL
            indicator.orientation = OrientationHelper.VERTICAL
        }
    }

    /**
     * 绑定数据，数据通过 createView， 创建宫格
     *
     * msgOffset: 叠加到 MSG_LOOP 上的偏移量
     */
    fun setData(msgOffset: Int, list: List<Any>, delegate: SwipeCreatorDelegate) {
        // Zero or one item turns auto-advance off, overriding any earlier canLoopTurn value.
        canLoopTurn = list.size > 1 // 超过 1 项滚动循环
        // The offset adds up on each call. stopTurn and the handler match only the current value,
        // so a pending loop message is removed first and posted again under the new value.
        val wasTurning = tHandler.hasMessages(MSG_LOOP)
        stopTurn()
        MSG_LOOP += msgOffset
        // padding is read only here, so later changes to it need another setData.
        adapter = SwipePagerAdapter(list, padding, delegate)
        adapter?.swipePadding = swipePadding
        pager2.adapter = adapter
        // Starts on the first page of the middle band, e.g. page 4 for 4 items. That page shows
        // real item 0 and leaves a full band to swipe back into.
        setCurrentItem(list.size)
        setupAlign()
        // With no pending loop message, the carousel stays still until startLoop, a touch release
        // or ON_RESUME.
        if (wasTurning) startTurn()
    }

    /**
     * Turns on the stacked look from setPageTransform.
     */
    fun swapOverlapping() {
        setPageTransform()
    }

    fun setCurrentItem(position: Int, smoothScroll: Boolean) {
        val adapter = adapter ?: return
        // Accepts only real indices from 0 to realItemCount - 1, and maps them to the matching
        // page in the middle band.
        if (position < 0 || position >= adapter.realItemCount) {
            return
        }
        // For example, with 4 items index 1 goes to page 5.
        pager2.setCurrentItem(adapter.realItemCount + position, smoothScroll)
    }

    /**
     * Each call builds fresh wrap_content params, dropping margins and constraints from the
     * previous alignment.
     */
    private fun setupAlign() {
        when (indicatorAlign) {
            IndicatorAlign.NONE -> {
                indicator.toGone()
                indicatorNum.toGone()
            }
            IndicatorAlign.INDICATOR_NUMBER -> {
                indicator.toGone()
                indicatorNum.toVisible()
            }
            else -> {
                indicator.toVisible()
                indicatorNum.toGone()
                val params = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
                when (indicatorAlign) {
                    // Inside the card, 8 dp above its bottom edge and centred horizontally.
                    IndicatorAlign.INDICATOR_BOTTOM -> {
                        params.bottomMargin = 8.dp
                        params.bottomToBottom = R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                    // Below the card, 8 dp under it and centred horizontally.
                    IndicatorAlign.INDICATOR_BOTTOM_OUTSIDE -> {
                        params.topMargin = 8.dp
                        params.topToBottom = R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                    // Against the card's right edge, centred vertically.
                    IndicatorAlign.INDICATOR_RIGHT -> {
                        params.rightMargin = 12.dp
                        params.topToTop = R.id.vpCardView
                        params.bottomToBottom = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                    IndicatorAlign.INDICATOR_LEFT -> {
                        params.leftMargin = 12.dp
                        params.topToTop = R.id.vpCardView
                        params.bottomToBottom = R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                    }
                    else -> {
                        params.bottomMargin = 12.dp
                        params.bottomToBottom = R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                }
                indicator.layoutParams = params
            }
        }
        // Both indicators are bound whenever any indicator shows, including the hidden one.
        if (indicatorAlign != IndicatorAlign.NONE) {
            indicator.bindViewPager(pager2)
            indicatorNum.bindSwipeView(this)
        }
    }

    /**
     * 设置当前下标
     * position: 3 设置 position 为 3
     */
    private fun setCurrentItem(position: Int) {
        // Raw page index with no range check or band mapping, used for the unanimated band jumps.
        pager2.setCurrentItem(position, false)
    }

    /**
     * 堆叠效果
     */
    private fun setPageTransform() {
        // Pages to the right of the current one are shifted left by their offset times this view's
        // width, so they sit under it, and a negative translationZ draws them behind. With width
        // 300, a page at 0.5 moves left 150 px. Pages at or left of 0 stay in place, so the
        // leaving page slides off to reveal the one beneath.
        pager2.setPageTransformer { page: View, position: Float ->
            if (position > 0) {
                page.translationX = -(measuredWidth * position)
                page.translationZ = -position
            } else {
                page.translationX = 0f
                page.translationZ = 0f
            }
        }
    }

    /**
     * Advances smoothly from the middle-band currentPosition, so with 4 items 7 goes to 8.
     * onPageSelected then folds 8 to 4 and the idle handler jumps to page 4, so the loop keeps
     * going.
     */
    private fun nextPage() {
        val adapter = adapter ?: return
        var currentPosition = currentPosition
        currentPosition += 1
        // Past the adapter's last page it goes to page 0 without animation, and onPageSelected
        // folds that back into the middle band.
        if (currentPosition >= adapter.itemCount) {
            currentPosition = 0
            this.currentPosition = currentPosition
        }
        pager2.setCurrentItem(currentPosition, if (currentPosition == 0) false else true)
    }

    /**
     * ACTION_DOWN stops the loop so it does not scroll under the finger. Release, cancel and
     * outside events restart it with a full interval, and all events still pass to children
     * through super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                stopTurn()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startTurn()
            }
            MotionEvent.ACTION_OUTSIDE -> {
                // 窗口外事件，OK
                startTurn()
            }
        }
        // 滑动子控件后 会
        // MotionEvent.ACTION_CANCEL
        // startTurn
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Removing first keeps at most one pending message. Each call therefore restarts the wait,
     * using intervalTime as read at that moment.
     */
    private fun startTurn() {
        if (canLoopTurn && adapter != null) {
            tHandler.removeMessages(MSG_LOOP)
            tHandler.sendEmptyMessageDelayed(MSG_LOOP, intervalTime)
        }
    }

    private fun stopTurn() {
        tHandler.removeMessages(MSG_LOOP)
    }

    /**
     * Does nothing until setData has set an adapter with more than one item.
     */
    fun startLoop() {
        startTurn()
    }

    fun stopLoop() {
        stopTurn()
    }

    /**
     * 监听生命周期，暂停时停止轮播，恢复时继续
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other lifecycle events leave the loop as it is.
        if (event == Lifecycle.Event.ON_PAUSE) {
            stopTurn()
        } else if (event === Lifecycle.Event.ON_RESUME) {
            startTurn()
        }
    }
}
