/*
 * Binds one media thumbnail cell. Each bind loads the cover with rounded corners at device-width
 * size, while the listeners set once in init forward the cell's item to the preview or delete
 * callbacks.
 */
package com.syvato.user.common.image.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.model.BaseMedia
import com.syvato.user.R

class MediaVH(
    parent: ViewGroup,
    onDelete: (BaseMedia) -> Unit,
    val onPreview: (BaseMedia) -> Unit,
) :
    BaseVH4KAE<BaseMedia>(parent.createItemView(R.layout.layout_image_content)) {
    init {
        // The handlers read item when clicked rather than capturing it here, so a reused cell
        // reports the item it holds at click time.
        itemView.setOnClickListener {
            onPreview(item)
        }
        containerView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {
            onDelete(item)
        }
    }

    override fun setViewData(mContext: Context, item: BaseMedia, position: Int, viewType: Int) {
        containerView.findViewById<ImageView>(R.id.ivCover)
            .loadImage(item.image.imagePath, corner = 6, width = getDeviceWidth(), height = getDeviceWidth())
    }
}
