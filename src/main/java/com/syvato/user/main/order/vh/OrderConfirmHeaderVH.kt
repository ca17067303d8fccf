/*
 * Holder for the header row of the order confirmation list. It binds no data, so the row shows the
 * layout exactly as inflated.
 */
package com.syvato.user.main.order.vh

import android.content.Context
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R

class OrderConfirmHeaderVH(parent: ViewGroup) : BaseVH4KAE<OrderConfirmHeaderVH.OrderConfirmHeader>(createItemView(parent, R.layout.item_order_confirm_header)) {
    override fun setViewData(mContext: Context, item: OrderConfirmHeader, position: Int, viewType: Int) {

    }

    /**
     * Empty type whose only role is to give the header row an item type of its own.
     */
    class OrderConfirmHeader
}
