/*
 * Builds a TabNumView for the tab at the given index from the shared TabConfig, and returns null
 * when no context is supplied.
 */
package com.syvato.commonlib.widget.tab.factory

import android.content.Context
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig
import com.syvato.commonlib.widget.tab.view.TabNumView

open class DefaultPageViewFactory :
    IPageViewFactory<TabBean> {
    override fun getTabView(
        context: Context?,
        index: Int,
        config: TabConfig,
        list: List<TabBean>
    ): IPagerTitleView? {
        context ?: return null
        // list[index] throws for an index outside the list, so callers must pass an index within
        // bounds.
        val data = list[index]
        return TabNumView(context, config = config, data = data)
    }
}
