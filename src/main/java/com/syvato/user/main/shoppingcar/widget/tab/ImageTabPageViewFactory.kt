/*
 * Builds an image-only tab title for the shopping-cart tab strip. The tab is marked VIP when its
 * value is the Boolean true.
 */
package com.syvato.user.main.shoppingcar.widget.tab

import android.content.Context
import com.syvato.commonlib.widget.tab.factory.IPageViewFactory
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig

class ImageTabPageViewFactory : IPageViewFactory<TabBean> {

    override fun getTabView(
        context: Context?,
        index: Int,
        config: TabConfig,
        list: List<TabBean>
    ): IPagerTitleView? {
        // Without a context no view is built, and the factory returns null.
        context ?: return null
        // The index must be within the list; an out-of-range index throws.
        val data = list[index]
        // A null or non-Boolean value counts as not VIP.
        val isVip = data.value as? Boolean ?: false
        return TabImageView(context, data = data, isVip = isVip)
    }
}
