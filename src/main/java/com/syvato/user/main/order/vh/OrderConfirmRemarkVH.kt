/*
 * Shows the order remark and lets the user edit it by tapping the text. The dialog opens with the
 * current message. On confirm, the new text goes both to the label and back into the bound
 * OrderRemarkModel, so a later rebind shows the edited text.
 */
package com.syvato.user.main.order.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.showSafe
import com.syvato.user.R
import com.syvato.user.main.order.refund.apply.dialog.AddRemarkDialog
import com.syvato.user.model.OrderRemarkModel

class OrderConfirmRemarkVH(parent: ViewGroup) : BaseVH4KAE<OrderRemarkModel>(createItemView(parent, R.layout.item_order_confirm_remark)) {
    override fun setViewData(mContext: Context, item: OrderRemarkModel, position: Int, viewType: Int) {
        containerView.findViewById<TextView>(R.id.tvMessage).text = item.message
    }

    init {
        // A new dialog is built on each tap, so it always starts from the message of the item
        // bound at that moment.
        containerView.findViewById<TextView>(R.id.tvMessage).setOnClickListener {
            AddRemarkDialog(context,
                    message = item.message,
                    onConfirm = {
                        containerView.findViewById<TextView>(R.id.tvMessage).text = it
                        item.message = it
                    }).showSafe(true)
        }
    }
}
