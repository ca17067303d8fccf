/*
 * Binds one step of a parcel's tracking history to a timeline row. The first row is highlighted
 * and every later row is greyed. The row position decides the top line and the colours, while the
 * wrapper's isLast flag decides the bottom line, so the caller has to set isLast on the final
 * entry.
 */
package com.syvato.user.main.order.logistics.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R

class LogisticsDetailVH (parent: ViewGroup) :
    BaseVH4KAE<LogisticsWrap>(parent.createItemView(R.layout.item_logistics_detail)) {

    override fun setViewData(
        mContext: Context,
        item: LogisticsWrap,
        position: Int,
        viewType: Int
    ) {
        // Position 0 gets the primary colours and the primary dot, and every other row uses the
        // hint colour.
        containerView.findViewById<TextView>(R.id.tvTime).setTextColor(
            if (position == 0) color(R.color.colorPrimary)
            else color(R.color.colorHintText)
        )
        containerView.findViewById<TextView>(R.id.tvInfo).setTextColor(
            if (position == 0) color(R.color.colorPrimaryText)
            else color(R.color.colorHintText)
        )
        containerView.findViewById<View>(R.id.viewDot).setBackgroundResource(
            if (position == 0) R.drawable.sp_r100_primary
            else R.drawable.sp_r100_93a5bb
        )
        // The first row hides the line above its dot and the last entry hides the line below it,
        // so a one-entry list shows a lone dot.
        containerView.findViewById<View>(R.id.topLine).visibility = if (position > 0) View.VISIBLE else View.GONE
        containerView.findViewById<View>(R.id.bottomLine).visibility = if (!item.isLast) View.VISIBLE else View.GONE

        // A null time leaves the label empty.
        containerView.findViewById<TextView>(R.id.tvTime).text = item.data.time?.toString("MM-dd HH:mm") ?: ""
        containerView.findViewById<TextView>(R.id.tvInfo).text = item.data.status
    }
}
