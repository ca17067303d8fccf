/*
 * Binds an OrderDetailInfo to the order summary card by showing or hiding each block from the
 * item's fields and formatting amounts and times. The order number and creation time appear only
 * when orderId is non-empty. The coupon row appears only for a positive coupon. The deposit and
 * balance rows both follow hasDepositProduct. The payment block is hidden when there is no orderId
 * or the order is unpaid or invalid. Each branch sets visibility explicitly, so a recycled view
 * never keeps the previous item's state.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.utils.getNoMoreThanTwoDigits
import kotlinx.android.synthetic.main.item_order_detail_order_info.*

class OrderDetailInfoVH(parent: ViewGroup) : BaseVH4KAE<OrderDetailInfo>(createItemView(parent, R.layout.item_order_detail_order_info)) {
    override fun setViewData(mContext: Context, item: OrderDetailInfo, position: Int, viewType: Int) {
        if (item.orderId.isNullOrEmpty()) {
            llyOrderInfo.visibility = View.GONE
        } else {
            llyOrderInfo.visibility = View.VISIBLE
            tvOrderNo.text = """${item.orderId}"""
            tvCreateAt.text = """${item.createTime?.toString("yyyy.MM.dd  HH:mm")}"""
        }

        tvTotalAmount.text = "¥"+item.goodsAmount.getNoMoreThanTwoDigits()

        // A zero or negative coupon hides the row, so only real discounts show with a leading
        // minus sign.
        if (item.coupon > 0) {
            llyCoupon.visibility = View.VISIBLE
            tvCoupon.text = "-¥${item.coupon.getNoMoreThanTwoDigits()}"
        } else {
            llyCoupon.visibility = View.GONE
        }

        // The deposit row shows toPayPrice rather than a deposit field, and the balance row below
        // is driven by the same flag.
        if (item.hasDepositProduct) {
            llyDeposit.visibility=View.VISIBLE
            tvDeposit.text = "¥${item.toPayPrice.getNoMoreThanTwoDigits()}"
        } else {
            llyDeposit.visibility=View.GONE
        }

        if (item.hasDepositProduct) {
            llyBalance.visibility=View.VISIBLE
            tvBalance.text = "¥${item.balance.getNoMoreThanTwoDigits()}"
        } else {
            llyBalance.visibility=View.GONE
        }

        if (item.orderId.isNullOrEmpty() || item.isUnPay || item.isInvalid) {
            llyPayInfo.visibility = View.GONE
        } else {
            llyPayInfo.visibility = View.VISIBLE
            tvPayTime.text = "${item.payTime?.toString("yyyy.MM.dd  HH:mm")}"
            tvPayType.text = item.payTypeDesc
            tvPayNo.text = item.transaction

            // Inside the payment block, only the icon's visibility depends on finishTime.
            if (item.finishTime != null) {
                ivFinishTime.visibility=View.VISIBLE
                tvFinishAt.text = "${item.finishTime?.toString("yyyy.MM.dd  HH:mm")}"
            } else {
                ivFinishTime.visibility=View.GONE
            }
        }
    }
}
