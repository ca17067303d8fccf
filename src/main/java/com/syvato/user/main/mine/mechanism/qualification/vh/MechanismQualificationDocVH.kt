/*
 * Shows one qualification document row by name and, when the row is tapped, opens a bottom dialog
 * with the document's image. The click listener is set once in init and reads item only when the
 * tap happens, so a recycled holder acts on whichever item is bound at that moment.
 */
package com.syvato.user.main.mine.mechanism.qualification.vh

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.showDialogBottom
import com.syvato.user.R
import com.syvato.user.dialog.ImageDetailDialog
import com.syvato.user.model.MedDetailModel
import android.content.Context
import android.view.ViewGroup
import kotlinx.android.synthetic.main.item_mechanism_qualification_doc_cell.*

class MechanismQualificationDocVH(parent: ViewGroup) :
    BaseVH4KAE<MedDetailModel>(parent.createItemView(R.layout.item_mechanism_qualification_doc_cell)) {

    init {
        itemView.setOnClickListener {
            // Rows without an image ignore taps, and a missing name is passed to the dialog as an
            // empty string.
            item.image?.let {
                context.showDialogBottom(
                    ImageDetailDialog(
                        context, item.name ?: "", it
                    )
                )
            }
        }
    }

    override fun setViewData(
        mContext: Context,
        item: MedDetailModel,
        position: Int,
        viewType: Int
    ) {
        tvName.text = item.name
    }

}
