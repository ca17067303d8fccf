/*
 * Configures a MagicIndicator as a tab strip. normalStyle builds a TabNormalNavigatorAdapter with
 * one identical TabConfig per tab and wires tab clicks either to pager scrolling or, with no
 * pager, to direct selection and scroll calls. It then calls initView, which installs a
 * CommonNavigator holding that adapter, binds any ViewPager or ViewPager2, and refreshes the title
 * views whenever the adapter is invalidated. setParentClip turns off clipping from the title
 * container up to the indicator, so tab content can draw outside its own bounds.
 */
package com.syvato.commonlib.widget.tab

import android.database.DataSetObserver
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.swipe.indicator.IndicatorView
import com.syvato.commonlib.widget.tab.adapter.OnTabSelectListener
import com.syvato.commonlib.widget.tab.adapter.TabNormalNavigatorAdapter
import com.syvato.commonlib.widget.tab.factory.DefaultPageViewFactory
import com.syvato.commonlib.widget.tab.factory.IPageViewFactory
import com.syvato.commonlib.widget.tab.factory.IPagerTitleRefresh
import com.syvato.commonlib.widget.tab.magicindicator.MagicIndicator
import com.syvato.commonlib.widget.tab.magicindicator.ViewPagerHelper
import com.syvato.commonlib.widget.tab.magicindicator.ViewPagerHelper2
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.CommonNavigator
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig
import com.hunliji.ext_master.smartScroll

fun MagicIndicator.normalStyle(
    wrap: Boolean = true,
    list: List<TabBean>? = null,
    hideIndicator: Boolean = false,
    isBold: Boolean = true,
    isBoldNormal: Boolean = false,
    leftPadding: Int = 0,
    rightPadding: Int = 0,
    selectColor: Int = R.color.colorPrimary.color(),
    normalColor: Int = R.color.colorPrimaryText.color(),
    markCorner: Float = 16f.getDp,//标记角圆角
    space: Int = 12,
    textSize: Int = 14,
    selectTextSize: Int = 14,
    onTabSelect: ((index: Int) -> Unit)? = null,
    viewPager: ViewPager? = null,
    viewPager2: ViewPager2? = null,
    indicatorView: IndicatorView? = null,
    pageViewFactory: IPageViewFactory<TabBean>? = null,
    pageIndicator: IPagerIndicator? = null,
    markPaddingLeft: Int = 12,
    markPaddingRight: Int = 12
): TabNormalNavigatorAdapter {
    // A null or empty list yields a builder with no tabs or configs, and pageIndicator is then
    // never set.
    val tabNormalNavigatorAdapter =
        if (list.isNullOrEmpty()) {
            TabNormalNavigatorAdapter.Builder()
        } else {
            TabNormalNavigatorAdapter.Builder(
                list,
                ArrayList<TabConfig>().apply {
                    // Every tab gets the same style. The space value is applied in dp on both
                    // sides, so with the default of 12, neighbouring tabs sit 24dp apart.
                    list.forEach {
                        this.add(
                            TabConfig.Build()
                                .setWrap(wrap)
                                .setBold(isBoldNormal, isBold)
                                .setTextSize(textSize, selectTextSize)
                                .setNormalColor(normalColor)
                                .setMarginRight(space.getDp)
                                .setMarginLeft(space.getDp)
                                .setMarkPaddingLeft(markPaddingLeft.getDp)
                                .setMarkPaddingRight(markPaddingRight.getDp)
                                .setSelectColor(selectColor)
                                .setCorner(markCorner)
                                .build()
                        )
                    }

                    //首尾
                    runCatching {
                        // The outer margins of the first and last tab are cleared, so the strip's
                        // edges come only from leftPadding and rightPadding. With a single tab,
                        // both lines change the same config.
                        this.first().marginLeft = 0
                        this.last().marginRight = 0
                    }
                }
            ).apply {
                setIndicator(pageIndicator)
            }
        }.run {
            hideIndicator(hideIndicator)
                .setPageViewAdapter(pageViewFactory ?: DefaultPageViewFactory())
                .tabSelectListener(object : OnTabSelectListener {
                    override fun onSelect(index: Int) {
                        // When a pager is bound, its page-change listener added in initView also
                        // calls onTabSelect, so it is called here only when the page does not change.
                        val pagerIndex = viewPager2?.currentItem ?: viewPager?.currentItem
                        viewPager2?.smartScroll(index)
                        viewPager?.smartScroll(index)
                        if (pagerIndex == null || pagerIndex == index) {
                            onTabSelect?.invoke(index)
                        }

                        // With no pager, nothing else reports the change. Selection and a
                        // zero-offset scroll are pushed directly, and the IndicatorView is moved
                        // and redrawn by hand.
                        if (viewPager2 == null && viewPager == null) {
                            onPageSelected(index)
                            onPageScrolled(index, 0f, 0)
                            indicatorView?.curPosition = index
                            indicatorView?.invalidate()
                        }
                    }
                })
                .build()
        }
    // The IndicatorView receives the same tab list, or an empty list when none was given.
    indicatorView?.bindData(list ?: ArrayList(0))
    initView(
        list?.size ?: 0,
        wrap,
        tabNormalNavigatorAdapter,
        leftPadding,
        rightPadding,
        onTabSelect,
        viewPager,
        viewPager2,
        indicatorView
    )

    return tabNormalNavigatorAdapter
}


fun MagicIndicator.initView(
    listSize: Int,
    wrap: Boolean,
    commonNavigatorAdapter: TabNormalNavigatorAdapter,
    leftPadding: Int,
    rightPadding: Int,
    onTabSelect: ((index: Int) -> Unit)? = null,
    viewPager: ViewPager?,
    viewPager2: ViewPager2?,
    indicatorView: IndicatorView?
) {
    // The strip is kept at least 44dp tall regardless of tab content.
    minimumHeight = 44.getDp
    contentDescription = contentDescription
    clipChildren = false
    val commonNavigator = CommonNavigator(context)
    // Non-wrapping tabs use adjust mode, so the titles are laid out across the available width
    // instead of at their own widths.
    commonNavigator.adjustMode = !wrap
    commonNavigator.setLeftPadding(leftPadding)
    commonNavigator.setRightPadding(rightPadding)
    commonNavigator.setClipChildrenMode(false)
    commonNavigator.adapter = commonNavigatorAdapter
    navigator = commonNavigator
    // This has to follow the navigator assignment, because the title container is walked up
    // through its parents until this indicator is reached.
    setParentClip(commonNavigator.titleContainer, this)

    viewPager?.apply {
        // The helper links pager movement to the indicator. The extra listener only reports each
        // newly selected page to onTabSelect.
        ViewPagerHelper.bind(this@initView, this@apply)

        addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                onTabSelect?.invoke(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }
    viewPager2?.apply {
        ViewPagerHelper2.bind(this@initView, this@apply)
        this.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                onTabSelect?.invoke(position)
            }
        })
    }
    // On invalidation, each title view that implements IPagerTitleRefresh is asked to refresh.
    // Only indices below the tab count captured when initView ran are visited.
    commonNavigatorAdapter.registerDataSetObserver(object : DataSetObserver() {
        override fun onInvalidated() {
            for (i in 0 until listSize) {
                val titleView = commonNavigator.getPagerTitleView(i)
                if (titleView is IPagerTitleRefresh) {
                    titleView.onRefresh()
                }
            }
        }
    })

}

/**
 * Clears clipToPadding and clipChildren on viewGroup, then recurses into its parent. The climb
 * stops at topParent, which is left untouched and handled by the caller, or at a parent that is
 * not a ViewGroup. For example, the title container, then its parent, and so on are changed until
 * the next parent is the MagicIndicator.
 */
@Suppress("SameParameterValue")
private fun setParentClip(viewGroup: ViewGroup?, topParent: ViewGroup) {
    if (viewGroup != null) {
        viewGroup.clipToPadding = false
        viewGroup.clipChildren = false
        if (viewGroup.parent !is ViewGroup) {
            return
        } else {
            if (topParent != viewGroup.parent)
                setParentClip(viewGroup.parent as ViewGroup?, topParent)
            else
                return
        }
    }
}
