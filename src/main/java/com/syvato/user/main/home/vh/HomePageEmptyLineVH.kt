/*
 * A view holder that only inflates a fixed spacer row layout. Its setViewData binds nothing, so
 * every item looks the same.
 */
package com.syvato.user.main.home.vh

import android.content.Context
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.main.home.model.HomeCellModel

class HomePageEmptyLineVH(parent: ViewGroup) : BaseVH4KAE<HomeCellModel>(
    parent.createItemView(R.layout.item_main_home_page_product_empty_line)
) {
    override fun setViewData(mContext: Context, item: HomeCellModel, position: Int, viewType: Int) {}
}
