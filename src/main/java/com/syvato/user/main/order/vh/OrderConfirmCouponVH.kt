/*
 * Shows the coupon row of the order confirmation screen. It shows a no-coupon hint when count is
 * zero, and otherwise either the number of usable coupons or the amount of the chosen coupon. A
 * tap anywhere on the row passes the bound wrapper to the caller's onClick.
 */
package com.syvato.user.main.order.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.utils.getNoMoreThanTwoDigits

class OrderConfirmCouponVH(parent: ViewGroup, onClick: (OrderCouponWrap) -> Unit) : BaseVH4KAE<OrderCouponWrap>(createItemView(parent, R.layout.item_order_confirm_coupon)) {


    override fun setViewData(mContext: Context, item: OrderCouponWrap, position: Int, viewType: Int) {
        val tvNoCoupon = containerView.findViewById<TextView>(R.id.tvNoCoupon)
        if (item.count == 0) {
            tvNoCoupon.visibility = View.VISIBLE
        } else {
            tvNoCoupon.visibility = View.GONE
        }
        val tvCoupon = containerView.findViewById<TextView>(R.id.tvCoupon)
        // A chosen coupon wins over the count. For example, count 3 with no coupon shows
        // "3张代金券可用", while any chosen coupon shows its amount formatted by getNoMoreThanTwoDigits
        // followed by "元代金券". The line is hidden only when there is no coupon and the count is not
        // positive.
        if (item.count > 0 || item.couponModel != null) {
            tvCoupon.visibility = View.VISIBLE
            tvCoupon.text = StringBuilder().apply {
                if (item.couponModel == null) {
                    append(item.count)
                    append("张代金券可用")
                } else {
                    append(item.couponModel?.let { it.amount.getNoMoreThanTwoDigits() })
                    append("元代金券")
                }
            }.toString()
        } else {
            tvCoupon.visibility = View.GONE
        }
    }

    init {
        itemView.setOnClickListener { onClick(item) }
    }
}
