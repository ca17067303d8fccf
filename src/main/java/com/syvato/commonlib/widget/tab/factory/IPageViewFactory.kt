/*
 * Declares how one entry of a TabBean list, picked by index, is turned into a pager title view,
 * with null allowed as the result.
 */
package com.syvato.commonlib.widget.tab.factory

import android.content.Context
import com.syvato.commonlib.widget.tab.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.commonlib.widget.tab.model.TabConfig

interface IPageViewFactory<D:TabBean> {

    fun getTabView(context: Context?, index:Int,      config: TabConfig,list: List<D>): IPagerTitleView?
}
