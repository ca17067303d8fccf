/*
 * Shows one product detail image at full device width, with the row height derived from the
 * image's own aspect ratio.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.model.BaseImage

class ProductDetailImageVH(
    parent: ViewGroup
) : BaseVH4KAE<BaseImage>(ImageView(parent.context).apply {
    /**
     * The view is built in code at device width; its height is set again on each bind.
     */
    layoutParams = ViewGroup.LayoutParams(getDeviceWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
}) {
    override fun setViewData(
        mContext: Context,
        item: BaseImage,
        position: Int,
        viewType: Int
    ) {
        // A zero width would divide by zero, so the height falls back to WRAP_CONTENT. Otherwise,
        // on a 1080 px wide device an 800x600 image gives 1080*600/800 = 810, and integer division
        // drops any fraction.
        val height = if (item.width == 0) ViewGroup.LayoutParams.WRAP_CONTENT
        else getDeviceWidth() * item.height / item.width
        (itemView as ImageView).apply {
            layoutParams = layoutParams.apply {
                width = getDeviceWidth()
                this.height = height
            }
            // The same computed size is passed to the loader so the request matches the view's
            // bounds.
            loadImage(
                url = item.imagePath,
                width = getDeviceWidth(),
                height = height
            )
        }
    }
}
