/*
 * Renders one page of the banner swipe view. The item view is a bare ImageView that fills the
 * page. Each bind loads the item's image with 8 corner radius and makes the whole page call
 * HomeItem.jump on tap.
 */
package com.syvato.user.main.home.vh

import android.view.ViewGroup
import android.widget.ImageView
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.widget.swipe.AbsSwipeCellDelegate
import com.syvato.user.main.home.model.HomeItem

class HomeBannerVH(parent: ViewGroup) : AbsSwipeCellDelegate<HomeItem>(
    ImageView(parent.context).apply {
        /**
         * setView finds the image again through this tag, so both places must use the same value.
         */
        tag = 1000
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
) {

    override fun setView(item: HomeItem, position: Int) {
        itemView.setOnClickListener {
            item.jump(it.context)

        }

        itemView.findViewWithTag<ImageView>(1000)?.apply {
            scaleType = ImageView.ScaleType.CENTER_CROP

            loadImage(
                item.imgUrl,
                corner = 8,
            )
        }
    }

}
