/*
 * Draws the split-image separator. The view height is scaled so the image spans the device width
 * at its own aspect ratio, and then the image is loaded.
 */
package com.syvato.user.main.home.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.loadImage
import com.syvato.user.R
import com.syvato.user.main.home.model.HomeCellModel

class HomePageImageLineVH(parent: ViewGroup) : BaseVH4KAE<HomeCellModel>(
    parent.createItemView(R.layout.item_main_home_page_product_image_line)
) {
    override fun setViewData(
        mContext: Context,
        item: HomeCellModel,
        position: Int,
        viewType: Int
    ) {
        containerView.findViewById<ImageView>(R.id.lineView).run {
            layoutParams = layoutParams.apply {
                // Example: a 750x100 image on a 1080px screen gives 1080 * 100 / 750 = 144px. A
                // width of 0 yields height 0 instead of dividing by zero. splitPicUrl must be
                // non-null here, or !! throws.
                this@apply.height = if (item.splitPicUrl!!.width != 0) {
                    (getDeviceWidth() * item.splitPicUrl!!.height) / item.splitPicUrl!!.width
                } else {
                    0
                }
            }
        }

        containerView.findViewById<ImageView>(R.id.lineView).loadImage(
            item.splitPicUrl!!.imagePath,
        )

    }

}
