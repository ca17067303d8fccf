/*
 * Builds a TabTagView for the tab at an index, passing the shared config, the index and a list
 * size, and marks the view flexible only when wrap is false.
 */
package com.syvato.commonlib.widget.tab.factory

import android.content.Context
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig
import com.syvato.commonlib.widget.tab.view.TabTagView

open class MarkPageViewFactory(val wrap: Boolean) :
    IPageViewFactory<TabBean> {
    override fun getTabView(
        context: Context?,
        index: Int,
        config: TabConfig,
        list: List<TabBean>
    ): IPagerTitleView? {
        context ?: return null
        val data = list[index]
        // Math.max reports lists shorter than three as three, so a two-tab list passes listSize 3.
        return TabTagView(context, config = config, data = data, index = index, listSize = Math.max(list.size, 3), flex = wrap.not())
    }

}
