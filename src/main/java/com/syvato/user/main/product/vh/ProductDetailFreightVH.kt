/*
 * Binds a freight wrapper to one product detail row by writing its description string into the
 * layout's single text view.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R

class ProductDetailFreightVH(parent: ViewGroup) :
    BaseVH4KAE<ProductDetailFreightWrap>(parent.createItemView(R.layout.item_product_detail_freight)) {

    override fun setViewData(
        mContext: Context,
        item: ProductDetailFreightWrap,
        position: Int,
        viewType: Int
    ) {

        // The view is looked up on each bind and its text replaced outright, so a recycled row
        // keeps no earlier freight text.
        containerView.findViewById<TextView>(R.id.tvContent).text = item.freightDescr
    }
}
