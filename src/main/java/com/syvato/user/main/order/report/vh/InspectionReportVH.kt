/*
 * Binds one inspection-report entry to its row. It always shows the goods name, and shows the
 * specification and expiry lines only when their values are non-empty. A tap on the detail label
 * opens a bottom dialog with the entry's image, titled with the goods name.
 */
package com.syvato.user.main.order.report.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.showDialogBottom
import com.syvato.user.R
import com.syvato.user.dialog.ImageDetailDialog
import com.syvato.user.main.order.model.InspectionReportModel

class InspectionReportVH(parent: ViewGroup) : BaseVH4KAE<InspectionReportModel>(createItemView(parent, R.layout.item_inspection_report_manage)) {

    /**
     * The click listener reads item when the tap happens, so it uses whichever entry was last
     * bound to this reused holder. Entries without an image ignore the tap, and a null name
     * becomes an empty title.
     */
    init {
        containerView.findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            val image = item.image ?: return@setOnClickListener
            context.showDialogBottom(ImageDetailDialog(context, item.goodName ?: "", image))
        }
    }

    override fun setViewData(mContext: Context, item: InspectionReportModel, position: Int, viewType: Int) {
        containerView.findViewById<TextView>(R.id.tvName).text = item.goodName

        val tvSpecification = containerView.findViewById<TextView>(R.id.tvSpecification)
        // Each branch sets visibility because the holder is reused, and a GONE left from an
        // earlier entry must be undone.
        if (!item.standard.isNullOrEmpty()) {
            tvSpecification.visibility = View.VISIBLE
            tvSpecification.text = "规格：${item.standard}"
        } else {
            tvSpecification.visibility = View.GONE
        }

        val tvValidDate = containerView.findViewById<TextView>(R.id.tvValidDate)
        if (!item.period.isNullOrEmpty()) {
            tvValidDate.visibility = View.VISIBLE
            tvValidDate.text = "效期至：${item.period}"
        } else {
            tvValidDate.visibility = View.GONE
        }
    }
}
