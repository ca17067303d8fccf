/*
 * Renders one image as a row spanning the device width. The row's height comes from the image's
 * own aspect ratio and is set before loading, so the row already has its final size.
 */
package com.syvato.user.vip

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.model.BaseImage

class ImageVH(parent: ViewGroup) :
    BaseVH4KAE<BaseImage>(ImageView(parent.context).apply {
        /**
         * setViewData replaces WRAP_CONTENT with a fixed height once the image size is known.
         */
        layoutParams = ViewGroup.LayoutParams(getDeviceWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }) {
    override fun setViewData(mContext: Context, item: BaseImage, position: Int, viewType: Int) {
        val width: Int = getDeviceWidth()
        // A zero width falls back to WRAP_CONTENT and avoids dividing by zero. Otherwise a
        // 1080-wide row for a 750x1500 image gives 1080*1500/750 = 2160.
        val h = if (item.width == 0) ViewGroup.LayoutParams.WRAP_CONTENT
        else width * item.height / item.width
        val imageView = itemView as ImageView

        val layoutParams = imageView.layoutParams
        layoutParams.width = width
        layoutParams.height = h
        imageView.layoutParams = layoutParams

        imageView.loadImage(width = width, height = h, url = item.imagePath)
    }

}
