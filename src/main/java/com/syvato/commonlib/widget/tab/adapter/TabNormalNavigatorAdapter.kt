/*
 * Supplies tab title views and an indicator to a navigator from a list of TabBean, with one tab
 * per element. Title views come from an IPageViewFactory that is given each element's TabConfig.
 * Clicking a title reports its index to OnTabSelectListener and then asks the title's parent to
 * lay out again. Builder gathers the options and passes most of them to the constructor, then sets
 * indicatorColor and indicatorHeight on the new adapter, since those two are private fields and
 * not constructor parameters.
 */
package com.syvato.commonlib.widget.tab.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.widget.tab.factory.DefaultPageViewFactory
import com.syvato.commonlib.widget.tab.factory.IPageViewFactory
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig

/**
 * configs is asserted non-null and indexed by tab index in getTitleView, so it needs an entry for
 * every position in list.
 */
open class TabNormalNavigatorAdapter(
    var list: List<TabBean>,
    var configs: List<TabConfig>? = null,
    var listener: OnTabSelectListener?,
    var hideIndicator: Boolean = false,
    var indicator: IPagerIndicator? = null,
    var pageViewFactory: IPageViewFactory<TabBean>
) : CommonNavigatorAdapter() {

    private var indicatorColor = color(R.color.colorPrimary)
    /**
     * Passed through getDp for the built-in line indicator, and Builder sets it to 2, or to 3 when
     * built with configs.
     */
    private var indicatorHeight = 2

    override fun getCount(): Int {
        return list.size
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
        if (context == null) {
            return null
        }
        val v = pageViewFactory.getTabView(context, index, configs!![index], list)
        (v as? View)?.let { view ->
            view.setOnClickListener {
                listener?.onSelect(index)
                // The parent is read at click time, after the listener has run, and if it is not a
                // ViewGroup the cast throws and the exception is swallowed.
                val parent: ViewParent = view.parent
                try {
                    (parent as ViewGroup).requestLayout()
                } catch (err: Exception) {
                }
            }
        }
        return v
    }

    /**
     * Order of choice: a null context or hideIndicator gives no indicator, then a supplied
     * indicator is used. Otherwise a LinePagerIndicator is built, 20dp long, indicatorHeight dp
     * tall, in indicatorColor (2dp and the primary colour by default).
     */
    override fun getIndicator(context: Context?): IPagerIndicator? {
        context ?: return null
        if (hideIndicator) {
            return null
        }
        // A supplied indicator is returned as the same instance on every call.
        indicator?.also {
            return it
        }

        return LinePagerIndicator(context).also {
            it.mode = 2
            it.roundRadius = getDp(4f).toFloat()
            it.lineWidth = getDp(20f).toFloat()
            it.lineHeight = getDp(indicatorHeight.toFloat()).toFloat()
            it.colors = indicatorColor
        }
    }

    class Builder {
        private var hideIndicator = false
        private var indicator: IPagerIndicator? = null
        private var listener: OnTabSelectListener? = null
        private var indicatorColor = color(R.color.colorPrimary)
        private var indicatorHeight = 2
        private var list: MutableList<TabBean> = mutableListOf()
        private var pageViewFactory: IPageViewFactory<TabBean> = DefaultPageViewFactory()
        private var configs: List<TabConfig>? = null

        constructor()
        constructor(
            list: List<TabBean>?,
        ) {
            // Copies the elements into the builder's own list, so a null list gives zero tabs.
            this.list.addAll(list ?: listOf())
        }

        constructor(
            list: List<TabBean>?,
            configs: List<TabConfig>?
        ) {
            // Only this constructor sets configs and raises the default height to 3, and a later
            // indicatorHeight() call still overrides it.
            indicatorHeight = 3
            this.list.addAll(list ?: listOf())
            this.configs = configs
        }

        fun setIndicator(value: IPagerIndicator?): Builder {
            indicator = value
            return this
        }

        fun hideIndicator(hide: Boolean): Builder {
            hideIndicator = hide
            return this
        }

        fun setPageViewAdapter(pageViewFactory: IPageViewFactory<in TabBean>): Builder {
            // Accepts a factory for TabBean or any supertype of it and stores it under the
            // narrower type that the constructor expects.
            this.pageViewFactory = pageViewFactory as IPageViewFactory<TabBean>
            return this
        }

        fun indicatorColor(indicatorColor: Int): Builder {
            this.indicatorColor = indicatorColor
            return this
        }

        fun tabSelectListener(listener: OnTabSelectListener?): Builder {
            this.listener = listener
            return this
        }

        fun indicatorHeight(indicatorHeight: Int): Builder {
            this.indicatorHeight = indicatorHeight
            return this
        }

        fun build(): TabNormalNavigatorAdapter {
            // The adapter receives the builder's own list, not a copy, so adapters from repeated
            // build() calls share it.
            return TabNormalNavigatorAdapter(
                list, configs, listener, hideIndicator, indicator, pageViewFactory
            ).also {
                it.indicatorColor = indicatorColor
                it.indicatorHeight = indicatorHeight
            }
        }
    }
}
