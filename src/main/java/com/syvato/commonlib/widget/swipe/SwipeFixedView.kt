/*
 * Shows a list of pages in a ViewPager2 held inside a CardView, with either a slider indicator or
 * a numeric indicator placed over or beside the card. setData builds a SwipeFixedPagerAdapter,
 * jumps to the start page and then binds the indicators through setupAlign. The property setters
 * push their values straight into the card, the adapter or the indicator. A page-change callback
 * keeps currentPosition in step with the pager and forwards each selection to onPageSelectChange.
 * setOrientation also resets the indicator alignment, so a custom indicatorAlign must be set after
 * it.
 */
package com.syvato.commonlib.widget.swipe

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.deviceHeight
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.toGone
import com.syvato.commonlib.ext.toVisible
import com.syvato.commonlib.widget.swipe.indicator.IndicatorView
import com.syvato.commonlib.widget.swipe.indicator.SimpleNumIndicatorView

class SwipeFixedView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    private val TAG = "SwipeFixedView"
    /**
     * Called with the raw pager position after each page selection, but only once an adapter is
     * set.
     */
    internal var onPageSelectChange :((Int)->Unit)? = null
    private val indicator : IndicatorView
    private val indicatorNum : SimpleNumIndicatorView
    private val pager2 : ViewPager2
    private val vpCardView : CardView
    /**
     * Null until setData; the page callback, setCurrentItem and the count getters treat null as no
     * data.
     */
    private var adapter: SwipeFixedPagerAdapter? = null


    /**
     * The value is stored even in ITEM_IN mode, where the card shows 0, so switching swipePadding
     * back restores this radius.
     */
    var radius = 8f.getDp()
        set(value) {
            field = value
            vpCardView.radius = if (swipePadding == SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN) 0f else value
        }
    var swipePadding:SwipeView.SwipePadding = SwipeView.SwipePadding.SWIPE_PADDING_LAYOUT
        set(value) {
            field = value
            // Handed to an existing adapter here and copied into each new one by setData, so the
            // order of setData and this setter does not matter.
            adapter?.swipePadding = value
            //填充边距需要将圆角设置为0 不然会从item内部就变成圆角
            vpCardView.radius = if (value == SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN) 0f else radius
        }

    var indicatorAlign = SwipeView.IndicatorAlign.INDICATOR_BOTTOM
        set(value) {
            field = value
            // Rebuilds indicator visibility and layout right away; a later setOrientation call
            // overwrites this value.
            setupAlign()
        }

    var indicatorCheckColor = color(R.color.colorPrimary)
        set(value) {
            field = value
            indicator.checkedSliderColor = value
        }

    var indicatorNormalColor = Color.parseColor("#CCCCCC")
        set(value) {
            field = value
            indicator.normalSliderColor = value
        }

    private var currentPosition = 0

    private val pageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Log.d(TAG,"onPageSelected -> $position")
                // Selections fired before setData are ignored, so currentPosition stays 0 until
                // data exists.
                if (adapter == null) return
                currentPosition = position
                onPageSelectChange?.invoke(position)
            }

        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.module_layout_v_swipe_view, this,true)
        indicator = findViewById(R.id.indicator)
        indicatorNum = findViewById(R.id.indicator_num)
        pager2 = findViewById(R.id.pager2)
        vpCardView = findViewById(R.id.vpCardView)

        // Registered once for the view's lifetime, so it keeps working across the adapter swaps
        // done by setData.
        pager2.registerOnPageChangeCallback(pageChangeCallback)
        vpCardView.cardElevation = 0f
        // Applies the initial radius here because the radius and swipePadding setters do not run
        // for their default values.
        vpCardView.radius = if (swipePadding == SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN) 0f else radius
        // Also sets indicatorAlign to INDICATOR_BOTTOM, which runs setupAlign and binds the
        // indicators before any adapter exists.
        setOrientation()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // 高度为确定值且vpCardView尚未测量出高度时，将其高度设置为该值
        if (heightMode == MeasureSpec.EXACTLY && heightSize != 0 && vpCardView.measuredHeight == 0) {
            // Only the first exact measure pins the card; once the card has a measured height,
            // later exact specs leave its layout height as it is.
            val layoutLayoutParams = vpCardView.layoutParams as ViewGroup.LayoutParams
            layoutLayoutParams.height = heightSize
            vpCardView.layoutParams = layoutLayoutParams
        }

        // The incoming height mode is replaced by AT_MOST, bounded by maxHeight when positive or
        // else by the device height, which is why an exact parent height is pinned onto the card
        // first; e.g. an EXACTLY 600px spec gives the card a 600px height before this AT_MOST
        // pass.
        super.onMeasure(
            widthMeasureSpec,
            if (maxHeight>0) MeasureSpec.makeMeasureSpec(
                maxHeight,
                MeasureSpec.AT_MOST
            ) else MeasureSpec.makeMeasureSpec(deviceHeight,MeasureSpec.AT_MOST)
        )

    }

    /**
     * Pairs pager and indicator orientation and forces the matching default alignment: bottom for
     * horizontal, right for vertical.
     */
    fun setOrientation(@ViewPager2.Orientation orientation:Int = ViewPager2.ORIENTATION_HORIZONTAL){
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL){
            pager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            indicator.orientation = RecyclerView.HORIZONTAL
            indicatorAlign = SwipeView.IndicatorAlign.INDICATOR_BOTTOM
        }else{
            pager2.orientation = ViewPager2.ORIENTATION_VERTICAL
            indicator.orientation = RecyclerView.VERTICAL
            indicatorAlign = SwipeView.IndicatorAlign.INDICATOR_RIGHT
        }
    }

    /**
     * Replaces any previous adapter; currentItem is applied without animation through the private
     * setCurrentItem, and the indicators are rebound afterwards so they follow the new adapter.
     */
    fun setData(data:List<Any>, delegate: SwipeCreatorDelegate,currentItem : Int){
        adapter = SwipeFixedPagerAdapter(data,delegate).apply {
            swipePadding = this@SwipeFixedView.swipePadding
        }
        pager2.adapter = adapter
        setCurrentItem(currentItem)
        setupAlign()
    }

    /**
     * 重叠滑动效果
     */
    fun swapOverlapping(){
        // Installs the stacking transformer, so pages coming in from the right stay in place
        // underneath the current one.
        setPageTransform()
    }

    /**
     * 切换页面
     */
    fun setCurrentItem(position: Int,smoothScroll: Boolean){
        // Out-of-range requests are dropped; with 5 items, position 5 or -1 does nothing.
        if (adapter == null || position < 0 || position >= adapter!!.getItemCount()) return
        pager2.setCurrentItem(position,smoothScroll)
    }

    /**
     * 数据总数
     */
    fun getItemCount() : Int{
        return adapter?.getItemCount()?:0
    }
    /**
     * 获取当前下标（对数据总数取余）
     */
    fun getCurrentPosition():Int{
        // Wraps the stored pager position into the data range, e.g. 7 with 5 items gives 2; with
        // no adapter or no items it returns 0.
        return if (adapter == null || adapter!!.getItemCount() == 0) 0 else (currentPosition % adapter!!.getItemCount())
    }

    /**
     * 设置指示器的位置
     */
    private fun setupAlign(){
        // Each call builds the slider's layout params from scratch, so constraints from an earlier
        // alignment never linger.
        when(indicatorAlign){
            SwipeView.IndicatorAlign.NONE -> {
                indicator.toGone()
                indicatorNum.toGone()
            }
            // Only the slider is hidden here; the binding step below still runs for this mode.
            SwipeView.IndicatorAlign.INDICATOR_NUMBER->{
                indicator.toGone()
                indicatorNum.toVisible()
            }
            else -> {
                indicator.toVisible()
                indicatorNum.toGone()
                // WRAP_CONTENT params constrained to vpCardView, with the margin on the side the
                // indicator is anchored to.
                val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                when (indicatorAlign) {
                    SwipeView.IndicatorAlign.INDICATOR_BOTTOM -> {
                        params.bottomMargin = 12.getDp()
                        params.bottomToBottom = R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                    // Hangs below the card instead of over it, 8dp under its bottom edge.
                    SwipeView.IndicatorAlign.INDICATOR_BOTTOM_OUTSIDE->{
                        params.topMargin = 8.getDp()
                        params.topToBottom =  R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                    SwipeView.IndicatorAlign.INDICATOR_RIGHT -> {
                        params.rightMargin = 12.getDp()
                        params.topToTop = R.id.vpCardView
                        params.bottomToBottom = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                    SwipeView.IndicatorAlign.INDICATOR_LEFT -> {
                        params.leftMargin = 12.getDp()
                        params.topToTop = R.id.vpCardView
                        params.bottomToBottom = R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                    }
                    else -> {
                        params.bottomMargin = 12.getDp()
                        params.bottomToBottom = R.id.vpCardView
                        params.leftToLeft = R.id.vpCardView
                        params.rightToRight = R.id.vpCardView
                    }
                }
                indicator.layoutParams = params
            }
        }

        // Both indicators are bound whenever either one is shown, so the hidden one also tracks
        // the pager.
        if (indicatorAlign != SwipeView.IndicatorAlign.NONE){
            indicator.bindViewPager(pager2)
            indicatorNum.bindSwipeView(this)
        }
    }

    //滑动到默认位置
    private fun setCurrentItem(position: Int) {
        // Jumps with no animation and no bounds check.
        pager2.setCurrentItem(position, false)
    }

    private fun setPageTransform(){
        pager2.setPageTransformer { page, position ->
            if(position > 0) {
                // Cancels the pager's own sideways offset so the incoming page stays stacked under
                // the current one; e.g. position 0.5 shifts it left by half of this view's
                // measured width.
                page.translationX = -(measuredWidth * position)
                // Pages further to the right get a lower Z, so the current page draws on top.
                page.translationZ = -position
            } else {
                // The current page and the pages to its left keep their normal scrolling.
                page.translationX = 0f
                page.translationZ = 0f
            }
        }
    }
}
