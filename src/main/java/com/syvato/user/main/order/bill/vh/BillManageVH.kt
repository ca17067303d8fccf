/*
 * Holds one row of the bill list and opens a bottom dialog with the row's image when its detail
 * text is tapped.
 */
package com.syvato.user.main.order.bill.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.showDialogBottom
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.dialog.ImageDetailDialog
import com.syvato.user.main.order.model.BillModel

class BillManageVH(parent: ViewGroup) :
    BaseVH4KAE<BillModel>(createItemView(parent, R.layout.item_bill_manage)) {
    init {
        // Set once per holder; item is read at tap time, so the dialog uses the model bound now,
        // and a null image makes the tap do nothing.
        containerView.findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            item.image?.let { image ->
                context.showDialogBottom(ImageDetailDialog(context, "电子发票", image))
            }
        }
    }

    override fun setViewData(mContext: Context, item: BillModel, position: Int, viewType: Int) {

    }
}
