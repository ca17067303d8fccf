/*
 * Binds a consignee address into an order-detail row. The region line and the street line are each
 * hidden when blank. The name/phone line and the fixed tip text are filled on every bind.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.model.AddressModel

class OrderDetailAddressVH(parent: ViewGroup) :
    BaseVH4KAE<AddressModel>(createItemView(parent, R.layout.item_order_detail_address)) {

    override fun setViewData(mContext: Context, item: AddressModel, position: Int, viewType: Int) {
        // 设置城市地址
        val tvCity = containerView.findViewById<TextView>(R.id.tvCity)
        // Both branches set visibility because the holder is reused; a row hidden for one blank
        // address must show again for the next.
        if (!item?.consigneeRegion.isNullOrEmpty()) {
            tvCity.visibility = View.VISIBLE
            tvCity.text = item.consigneeRegion
        } else {
            tvCity.visibility = View.GONE
        }

        // 设置详细地址
        val tvAddress = containerView.findViewById<TextView>(R.id.tvAddress)
        if (!item?.consigneeAddress.isNullOrEmpty()) {
            tvAddress.visibility = View.VISIBLE
            tvAddress.text = item.consigneeAddress
        } else {
            tvAddress.visibility = View.GONE
        }

        // 设置姓名和手机号
        containerView.findViewById<TextView>(R.id.tvNamePhone).text =
            "${item.consignee}  ${item.consigneeMobile}"

        // 设置提示文本
        containerView.findViewById<TextView>(R.id.tvAddressTip).text = "收件地址为首营开户收件地址，不可修改，如有疑问请联系客服"
    }
}
