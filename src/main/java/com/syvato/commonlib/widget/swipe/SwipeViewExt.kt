package com.syvato.commonlib.widget.swipe

import android.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.swipe.indicator.IndicatorView

/**
 * @param id  初始化位置
 * @param SwipeView 拓展对象
 *  @param lifecycle 传入lifecycle
 * @param radius 圆角
 * @param orientation 轮播方向，分为横竖
 * @param indicatorAlign 指示器位置
 * @param swipePadding 左滑预留空间
 * @param indicatorCheckColor 选中颜色
 * @param indicatorNormalColor 默认颜色
 * @param intervalTime 自动切换时间
 * @param data 数据源
 * @param delegate delegate实现，里面给到一个view
 */
fun SwipeView.bind(
    id: Int = 0,
    lifecycle: Lifecycle? = null,
    radius: Float = getDp(8F),
    orientation: Int = 0,
    indicatorAlign: SwipeView.IndicatorAlign = SwipeView.IndicatorAlign.INDICATOR_BOTTOM,
    swipePadding: SwipeView.SwipePadding = SwipeView.SwipePadding.SWIPE_DEFAULT,
    intervalTime: Long = 3000L,
    indicatorCheckColor: Int = color(R.color.colorPrimary),
    indicatorNormalColor: Int = Color.parseColor("#CCCCCC"),
    data: List<Any?>? = null,
    delegate: SwipeCreatorDelegate? = null
) {
    // With no lifecycle passed, the view is not registered as an observer.
    lifecycle?.addObserver(this)
    this.indicatorAlign = indicatorAlign
    this.swipePadding = swipePadding
    this.radius = radius
    this.indicatorCheckColor = indicatorCheckColor
    this.indicatorNormalColor = indicatorNormalColor
    this.intervalTime = intervalTime
    setOrientation(orientation)
    // Without both data and delegate, only the settings are applied and the pages are left for a
    // later setData call. The properties above are assigned first, so anything setData reads from
    // them already holds the new values.
    if (data != null && delegate != null) {
        setData(id, data.filterNotNull(), delegate)
    }
}

/**
 * @param SwipeViewFixed 拓展对象
 * @param orientation 轮播方向，分为横竖
 * @param indicatorAlign 指示器位置
 * @param swipePadding 左滑预留空间
 * @param indicatorCheckColor 选中颜色
 * @param indicatorNormalColor 默认颜色
 * @param currentItem 初始化位置
 * @param data 数据源
 * @param delegate delegate实现，里面给到一个view
 */
fun SwipeFixedView.bind(
    orientation: Int = 0,
    indicatorAlign: SwipeView.IndicatorAlign = SwipeView.IndicatorAlign.INDICATOR_BOTTOM,
    swipePadding: SwipeView.SwipePadding = SwipeView.SwipePadding.SWIPE_DEFAULT,
    indicatorCheckColor: Int = Color.WHITE,
    indicatorNormalColor: Int = Color.parseColor("#52FFFFFF"),
    data: List<Any?>? = null, currentItem: Int = 0, delegate: SwipeCreatorDelegate? = null
) {
    this.indicatorAlign = indicatorAlign
    this.swipePadding = swipePadding
    this.indicatorCheckColor = indicatorCheckColor
    this.indicatorNormalColor = indicatorNormalColor
    setOrientation(orientation)
    if (data != null && delegate != null) {
        // Unlike SwipeView.setData, the start position goes last here, after the delegate.
        setData(data.filterNotNull(), delegate, currentItem)
    }
}

/**
 * @param IndicatorView 拓展对象
 * @param viewpager 绑定viewpager
 * @param viewpager2 绑定viewpager
 * @param checkedColor 滑动条颜色
 * @param isCheckColorRedPrimary 是否是红色
 */
fun IndicatorView.bindDefault(
    viewpager: ViewPager? = null,
    viewpager2: ViewPager2? = null,
    checkedColor: Int = Color.parseColor("#FFFFFF"),
    isCheckColorRedPrimary: Boolean = false
) {
    // Both pagers may be passed. viewpager2 is bound after viewpager.
    viewpager?.run {
        bindViewPager(viewpager)
    }
    viewpager2?.run {
        bindViewPager(viewpager2)
    }
    this.checkedSliderColor = checkedColor
    // This flag takes precedence: when true, checkedColor is overwritten by the fixed value below.
    if (isCheckColorRedPrimary) {
        this.checkedSliderColor = Color.parseColor("#FFFF264A")
    }
}
