/*
 * Shows a product's discount activities as a nested list inside one cell. Each bind replaces the
 * inner list's data. The inner VH renders each BaseProductActivityModel as its time plus
 * description, with a label chosen by isSpecial.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.syvato.commonlib.adapter.MutableAdapter
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.bind
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.model.BaseProductActivityModel

import kotlinx.android.synthetic.main.item_product_detail_discount.view.*

class ProductDetailDiscountVH(
    parent: ViewGroup
) : BaseVH4KAE<ProductDetailDiscountWrap>(parent.createItemView(R.layout.item_product_detail_discount)) {
    private val list = ObservableAdapterList<Any>()
    private val adapter by lazy {
        MutableAdapter(list).apply {
            // Only BaseProductActivityModel items get a view holder registered.
            addVhDelegate(BaseProductActivityModel::class.java) { VH(it) }
        }
    }

    // Binding happens once per cell, so later binds only swap the data in list.
    init {
        containerView.recyclerview.bind(adapter, isNestedScrollingEnabled = false)
    }

    override fun setViewData(mContext: Context?, item: ProductDetailDiscountWrap, position: Int, viewType: Int) {
        list.setNewData(item.list)
    }

    inner class VH(parent: ViewGroup) :
        BaseVH4KAE<BaseProductActivityModel>(parent.createItemView(R.layout.item_product_detail_discount_item)) {
        private val tvContent = itemView.findViewById<TextView>(R.id.tvContent)
        private val tvIcon = itemView.findViewById<TextView>(R.id.tvIcon)

        override fun setViewData(mContext: Context?, item: BaseProductActivityModel, position: Int, viewType: Int) {
            // A null description leaves an empty second line under the time.
            tvContent.text = "${item.time}\n${item.descr ?: ""}"
            // True shows 特价, false shows 买赠.
            tvIcon.text = if (item.isSpecial) "特价" else "买赠"
        }

    }

}
