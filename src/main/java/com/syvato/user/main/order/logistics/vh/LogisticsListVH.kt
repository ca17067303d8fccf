/*
 * Shows one shipped package of an order with its carrier, tracking number and optional remarks.
 * Tapping the detail button opens the logistics detail screen for that package.
 */
package com.syvato.user.main.order.logistics.vh

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.main.order.logistics.LogisticsDetailActivity
import com.syvato.user.model.LogisticsModel

class LogisticsListVH (parent: ViewGroup) :
    BaseVH4KAE<LogisticsModel>(parent.createItemView(R.layout.item_logistics_list)) {

    init {
        // The listener is set once per holder and reads item only when clicked, so a recycled
        // holder sends the id of the row it currently shows.
        containerView.findViewById<TextView>(R.id.btnDetail).setOnClickListener {
            val intent = Intent(context, LogisticsDetailActivity::class.java)
            intent.putExtra("id", item.id)
            context.startActivity(intent)
        }
    }

    override fun setViewData(mContext: Context, item: LogisticsModel, position: Int, viewType: Int) {

        // Packages are numbered from 1, so position 0 is titled 包裹1.
        containerView.findViewById<TextView>(R.id.tvTitle).text = "包裹${position + 1}"
        containerView.findViewById<TextView>(R.id.tvTypeName).text = "快递公司：${item.logisticsCo}"
        containerView.findViewById<TextView>(R.id.tvNumber).text = "快递单号：${item.logistics}"
        val tvMark = containerView.findViewById<TextView>(R.id.tvMark)
        // Null or empty remarks hide the view instead of leaving a blank line.
        if (!item.remarks.isNullOrEmpty()) {
            tvMark.visibility = View.VISIBLE
            tvMark.text = item.remarks
        } else {
            tvMark.visibility = View.GONE
        }
    }
}
