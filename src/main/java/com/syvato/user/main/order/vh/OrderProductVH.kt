/*
 * Renders one order card in the order list and routes its actions. Binding fills in the order
 * number, brand, shipper, goods count and price, then toggles badges and buttons from the order's
 * flags. Tapping the card opens the order detail screen, and the logistics button opens the
 * logistics list; both pass the order id under the key "id". Cancel and delete ask for
 * confirmation first, then hand the order to the callbacks supplied by the caller.
 */
package com.syvato.user.main.order.vh

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.widget.dialog.CommonDialog
import com.syvato.user.R
import com.syvato.user.main.order.detail.OrderDetailActivity
import com.syvato.user.main.order.logistics.LogisticsListActivity
import com.syvato.user.model.OrderDetail
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.priceSize

class OrderProductVH(parent: ViewGroup,
                     val cancel: (OrderDetail) -> Unit, val delete: (OrderDetail) -> Unit) : BaseVH4KAE<OrderDetail>(createItemView(parent, R.layout.item_main_order_product_cell)) {
    override fun setViewData(mContext: Context, item: OrderDetail, position: Int, viewType: Int) {
        // The image is requested at the width and height the layout declares for the icon, with a
        // corner value of 6.
        containerView.findViewById<ImageView>(R.id.ivIcon).loadImage(
                url = item.image?.imagePath,
                corner = 6,
                width = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.width,
                height = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.height
        )
        containerView.findViewById<TextView>(R.id.tvOrderNo).text = "订单编号：${item.id}"
        // A missing brand leaves the label with an empty value instead of the text null.
        containerView.findViewById<TextView>(R.id.tvFactory).text = "品牌：${item.manufacturerName ?: ""}"
        containerView.findViewById<TextView>(R.id.tvCompany).text = "发货单位：${item.medicinesName}"
        containerView.findViewById<TextView>(R.id.tvDesc).text = "共${item.goodNumber}种商品"
        val tvUnPayStatus = containerView.findViewById<TextView>(R.id.tvUnPayStatus)
        // The unpaid badge and the status text use opposite conditions, so exactly one of them is
        // visible for any order.
        if (item.isUnPay) {
            tvUnPayStatus.visibility = View.VISIBLE
        } else {
            tvUnPayStatus.visibility = View.GONE
        }
        val tvStatus = containerView.findViewById<TextView>(R.id.tvStatus)
        if (!item.isUnPay) {
            tvStatus.visibility = View.VISIBLE
            tvStatus.text = item.orderStatusDesc
        } else {
            tvStatus.visibility = View.GONE
        }
        // The amount is formatted by formatDouble2StringWithTwoFloat, then passed to priceSize
        // with a small size of 12 to build the displayed price text.
        containerView.findViewById<TextView>(R.id.tvPrice).text = item.amount.formatDouble2StringWithTwoFloat().priceSize(smallSize = 12)
        val llyLogistics = containerView.findViewById<LinearLayout>(R.id.llyLogistics)
        // The logistics strip appears only when logisticsVO exists. A deliveryStatus of 0 selects
        // the package icon, and any other value selects the other logistics icon.
        if (item.logisticsVO == null) {
            llyLogistics.visibility = View.GONE
        } else {
            llyLogistics.visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.tvLogisticsValue).text = item.logisticsVO?.status
            val ivLogistics = containerView.findViewById<ImageView>(R.id.ivLogistics)
            ivLogistics.setImageResource(if (item.logisticsVO?.deliveryStatus == 0) {
                R.mipmap.icon_logistic_package
            } else {
                R.mipmap.icon_logistics_wuliu
            })
        }
        val tvAfterSales = containerView.findViewById<TextView>(R.id.tvAfterSales)
        // Like every toggle here, both states are set because a reused holder keeps the previous
        // order's visibility.
        if (item.isReturn) {
            tvAfterSales.visibility = View.VISIBLE
        } else {
            tvAfterSales.visibility = View.GONE
        }
        //取消未支付的
        val btnCancel = containerView.findViewById<TextView>(R.id.btnCancel)
        // Cancel and pay share the isUnPay condition, so they always appear or disappear together.
        if (item.isUnPay) {
            btnCancel.visibility = View.VISIBLE
        } else {
            btnCancel.visibility = View.GONE
        }
        //支付
        val btnPay = containerView.findViewById<TextView>(R.id.btnPay)
        if (item.isUnPay) {
            btnPay.visibility = View.VISIBLE
        } else {
            btnPay.visibility = View.GONE
        }
        //订单已失效
        val btnDelete = containerView.findViewById<TextView>(R.id.btnDelete)
        // Delete appears only for orders flagged isInvalid, and logistics only for orders flagged
        // isAwaitingReceipt. These flags are independent, so more than one button can show at
        // once.
        if (item.isInvalid) {
            btnDelete.visibility = View.VISIBLE
        } else {
            btnDelete.visibility = View.GONE
        }
        //物流
        val btnLogistics = containerView.findViewById<TextView>(R.id.btnLogistics)
        if (item.isAwaitingReceipt) {
            btnLogistics.visibility = View.VISIBLE
        } else {
            btnLogistics.visibility = View.GONE
        }
    }

    /**
     * Listeners are registered once per holder and read item when tapped, so they always act on
     * the order currently bound, not the one present when the holder was created.
     */
    init {
        itemView.setOnClickListener {
            context.startActivity(Intent(context, OrderDetailActivity::class.java).apply {
                putExtra("id", item.id)
            })
        }
        containerView.findViewById<TextView>(R.id.btnLogistics).setOnClickListener {
            context.startActivity(Intent(context, LogisticsListActivity::class.java).apply {
                putExtra("id", item.id)
            })
        }
        // The cancel and delete callbacks run only from the dialog's onConfirm, so the list owner
        // is told only after the user confirms.
        containerView.findViewById<TextView>(R.id.btnCancel).setOnClickListener { CommonDialog(context, "确认取消订单？", onConfirm = { cancel(item) }).showSafe() }
        containerView.findViewById<TextView>(R.id.btnDelete).setOnClickListener { CommonDialog(context, "确认删除订单？", onConfirm = { delete(item) }).showSafe() }
    }
}
