/*
 * Displays one mechanism row by name and, when tapped, opens the document screen for that
 * mechanism. The click handler is registered once in init and builds the Intent from the item
 * bound at the moment of the tap. It passes that item's name and id as extras under the document
 * activity's argument keys.
 */
package com.syvato.user.main.mine.mechanism.qualification.vh

import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.model.BaseMechanism
import com.syvato.user.R
import com.syvato.user.main.mine.mechanism.qualification.MechanismQualificationDocActivity
import kotlinx.android.synthetic.main.item_mechanism_qualification_list_cell.*

class MechanismQualificationListVH(parent: ViewGroup) :
    BaseVH4KAE<BaseMechanism>(parent.createItemView(R.layout.item_mechanism_qualification_list_cell)) {

    init {
        itemView.setOnClickListener {
            context.startActivity(Intent(context, MechanismQualificationDocActivity::class.java).apply {
                putExtra(MechanismQualificationDocActivity.ARG_TITLE, item.name)
                putExtra(MechanismQualificationDocActivity.ARG_ID, item.id)
            })
        }
    }

    override fun setViewData(
        mContext: Context,
        item: BaseMechanism,
        position: Int,
        viewType: Int
    ) {
        tvName.text = item.name
    }

}
