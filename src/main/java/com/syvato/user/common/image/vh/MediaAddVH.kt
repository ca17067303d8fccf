/*
 * Binds the trailing add cell of a media grid. A tap anywhere on the item calls onAdd, and each
 * bind copies the model's title into the tvName label.
 */
package com.syvato.user.common.image.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R

class MediaAddVH(parent: ViewGroup, val onAdd: () -> Unit) :
    BaseVH4KAE<MediaAddModel>(parent.createItemView(R.layout.layout_image_add)) {
    init {
        itemView.setOnClickListener {
            onAdd.invoke()
        }
    }

    override fun setViewData(mContext: Context, item: MediaAddModel, position: Int, viewType: Int) {
        containerView.findViewById<TextView>(R.id.tvName).text = item.title
    }
}
