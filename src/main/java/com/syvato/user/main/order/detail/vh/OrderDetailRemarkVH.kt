/*
 * Shows an order remark's message in one text view. The message is assigned as it is, with no
 * formatting or visibility change.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.model.OrderRemarkModel
import kotlinx.android.synthetic.main.item_order_detail_remark.*

class OrderDetailRemarkVH(parent: ViewGroup) : BaseVH4KAE<OrderRemarkModel>(createItemView(parent, R.layout.item_order_detail_remark)) {
    override fun setViewData(mContext: Context, item: OrderRemarkModel, position: Int, viewType: Int) {
        tvMessage.text=item.message
    }
}
