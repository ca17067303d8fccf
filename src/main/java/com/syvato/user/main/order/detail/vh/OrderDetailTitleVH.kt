/*
 * Binds an OrderDetailTitle to its row: title text with a left icon, plus refund-detail and
 * after-sales buttons whose visibility depends on showAction and the order's state. Button clicks
 * open routed screens carrying the bound order's id.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.R
import kotlinx.android.synthetic.main.item_order_detail_title.*

class OrderDetailTitleVH(parent: ViewGroup) : BaseVH4KAE<OrderDetailTitle>(parent.createItemView(R.layout.item_order_detail_title)) {

    override fun setViewData(mContext: Context?, item: OrderDetailTitle, position: Int, viewType: Int) {
        tvTitle.text = item.title
        val drawable = ContextCompat.getDrawable(context, item.iconRes)
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        tvTitle.setCompoundDrawables(drawable, null, null, null)
        // A null orderDetail hides the button, since null == true is false.
        btnRefundDetail.visibility = if (item.showAction && item.orderDetail?.isReturn == true) View.VISIBLE else View.GONE
        // Needs isUnPay to be exactly false, while a null isFinish counts as not finished; for
        // example isUnPay false with isFinish null shows the button.
        btnAfterSalesService.visibility = //如果是待支付或者订单已关闭，则不会出现售后按钮
            if (item.showAction && item.orderDetail?.isUnPay == false && item.orderDetail?.isFinish != true) View.VISIBLE else View.GONE
    }

    init {
        btnRefundDetail.setOnClickListener {
            context.navigationTo("/order/refund_manage_activity") {
                withString("orderId", item.orderDetail?.id)
            }
        }
        btnAfterSalesService.setOnClickListener {
            context.navigationTo("/order/refund_selection_activity") {
                withString("id", item.orderDetail?.id)
            }
        }
    }
}
