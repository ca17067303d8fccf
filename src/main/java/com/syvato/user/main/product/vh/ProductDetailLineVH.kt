package com.syvato.user.main.product.vh

import android.content.Context
import android.view.ViewGroup

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R

/**
 * Its String item is never read, because setViewData is empty and the row shows only what its
 * layout holds.
 */
class ProductDetailLineVH(parent: ViewGroup) :
    BaseVH4KAE<String>(parent.createItemView(R.layout.item_product_detail_line)) {
    override fun setViewData(mContext: Context, item: String, position: Int, viewType: Int) {
    }
}
