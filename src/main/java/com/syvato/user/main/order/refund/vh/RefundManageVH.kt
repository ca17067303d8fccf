/*
 * Renders one refund record as a list row with its apply time, requested refund amount, refund
 * type and status, plus a detail button that opens the refund detail screen. The click handler is
 * set up once per holder in init, while setViewData fills the row's text each time a record is
 * bound. Because the handler reads the holder's item property when tapped rather than when
 * registered, it passes the id and order id of whichever record the holder currently shows.
 */
package com.syvato.user.main.order.refund.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.R
import com.syvato.user.main.order.model.RefundRecordModel
import com.syvato.user.utils.getNoMoreThanTwoDigits

class RefundManageVH(parent: ViewGroup) : BaseVH4KAE<RefundRecordModel>(parent.createItemView(R.layout.item_order_refund_manage)) {
    init {
        // Registered in init so each holder gets a single listener, instead of adding a new one on
        // every bind.
        containerView.findViewById<TextView>(R.id.btnDetail).setOnClickListener {
            context.navigationTo("/order/refund_detail_activity") {
                // Both values are read from item at click time, so a recycled holder routes to its
                // current record.
                withLong("id", item.id)
                withString("orderId", item.orderId)
            }
        }
    }

    override fun setViewData(mContext: Context, item: RefundRecordModel, position: Int, viewType: Int) {
        containerView.findViewById<TextView>(R.id.tvApplyAt).text = "申请时间：${item.createTime?.toString("yyyy.MM.dd HH:mm")}"
        containerView.findViewById<TextView>(R.id.tvRefundPrice).text = "申请退款金额：¥${item.refundAmount.getNoMoreThanTwoDigits()}"
        containerView.findViewById<TextView>(R.id.tvRefundType).text = "申请类型：${item.refundTypeDesc}"
        containerView.findViewById<TextView>(R.id.tvRefundStatus).text = "状态：${item.statusDesc}"
        val tvApplyAdd = containerView.findViewById<TextView>(R.id.tvApplyAdd)
        // Shown only when goods must be sent back and no express number is filled in yet
        if (!item.isFillInExpressNo && item.toBeSendBack)
            // The explicit else branch matters because holders are reused: a row that was made
            // VISIBLE for one record would otherwise stay visible when bound to a record that does
            // not need it.
            tvApplyAdd.visibility = View.VISIBLE
        else tvApplyAdd.visibility = View.GONE
    }
}
