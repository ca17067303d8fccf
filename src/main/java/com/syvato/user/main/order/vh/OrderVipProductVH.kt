/*
 * Shows one VIP membership order as a list cell and opens VipOrderDetailActivity for that order
 * when the cell is tapped. setViewData fills the cell's text views from the bound OrderDetail. The
 * click listener is set once in init but reads the holder's current item at tap time, so it stays
 * correct after the holder is recycled for another order.
 */
package com.syvato.user.main.order.vh

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.main.order.detail.VipOrderDetailActivity
import com.syvato.user.model.OrderDetail
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.priceSize

class OrderVipProductVH(parent: ViewGroup) :
    BaseVH4KAE<OrderDetail>(parent.createItemView(R.layout.item_main_order_vip_product_cell)) {

    init {
        itemView.setOnClickListener {
            context.apply {
                val intent = Intent(this, VipOrderDetailActivity::class.java)
                // The order id goes under the key "id" and is read when the tap happens, so a
                // reused holder passes the order it shows now, not the one it was built for.
                intent.putExtra("id", item.id)
                startActivity(intent)
            }
        }
    }

    override fun setViewData(mContext: Context, item: OrderDetail, position: Int, viewType: Int) {
        containerView.findViewById<TextView>(R.id.tvOrderNo).text = "订单编号：${item.id}"
        // The name is fixed text, the same for every order, and is not taken from item.
        containerView.findViewById<TextView>(R.id.tvName).text = "黑金会员年卡"
        containerView.findViewById<TextView>(R.id.tvStatus).text = item.orderStatusDesc
        // The amount is formatted to two decimal places, then passed to priceSize with smallSize
        // 12.
        containerView.findViewById<TextView>(R.id.tvPrice).text =
            item.amount.formatDouble2StringWithTwoFloat().priceSize(smallSize = 12)
    }
}
