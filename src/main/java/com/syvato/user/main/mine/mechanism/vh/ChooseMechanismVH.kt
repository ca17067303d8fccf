/*
 * Shows one shop by name with a confirm button that passes the bound shop to the owner's onChoose
 * callback.
 */
package com.syvato.user.main.mine.mechanism.vh

import android.content.Context
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.model.ShopModel
import kotlinx.android.synthetic.main.item_mechanism_choose_mechanism_cell.*

class ChooseMechanismVH(parent: ViewGroup, onChoose: (ShopModel) -> Unit) :
    BaseVH4KAE<ShopModel>(parent.createItemView(R.layout.item_mechanism_choose_mechanism_cell)) {

    init {
        // Only the confirm button is wired here, and item is read at click time so the choice
        // matches the currently bound shop.
        tvConfirm.setOnClickListener {
            onChoose(item)
        }
    }

    override fun setViewData(
        mContext: Context,
        item: ShopModel,
        position: Int,
        viewType: Int
    ) {
        tvName.text = item.name
    }

}
