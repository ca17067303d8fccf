/*
 * Binds a home-page cell as a row of four poster images, filling slot N from entry N of the cell's
 * advertising list. Every slot gets the same size, computed once per holder from the device width.
 * On each bind, all four slots receive both an image and a click listener. Each listener captures
 * the item passed to that bind and calls jump on the matching entry. A slot whose index is past
 * the end of the list, or whose list is null, loads a null URL and ignores taps.
 */
package com.syvato.user.main.home.vh

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.getDeviceWidth
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.loadImage
import com.syvato.user.R
import com.syvato.user.main.home.model.HomeCellModel

class HomePagePosterMenuVH(parent: ViewGroup) : BaseVH4KAE<HomeCellModel>(parent.createItemView(R.layout.item_main_home_page_product_poster_menu)) {

    /**
     * A quarter of the device width after removing 24dp. For example, on a 1080 px screen where
     * getDp(24) gives 72, this is (1080 - 72) / 4 = 252.
     */
    private val imageWidth = (getDeviceWidth() - getDp(24)) / 4
    /**
     * Keeps an 88:100 width-to-height ratio, multiplying before dividing. With whole numbers, 252
     * * 100 / 88 = 25200 / 88, which truncates to 286.
     */
    private val imageHeight = imageWidth * 100 / 88

    override fun setViewData(mContext: Context, item: HomeCellModel, position: Int, viewType: Int) {
        containerView.findViewById<ImageView>(R.id.ivPoster0).loadImage(
            item.advertisingItemList?.getOrNull(0)?.imgUrl,
            width = imageWidth,
            height = imageHeight,
        )
        containerView.findViewById<ImageView>(R.id.ivPoster1).loadImage(
            item.advertisingItemList?.getOrNull(1)?.imgUrl,
            width = imageWidth,
            height = imageHeight,
        )
        containerView.findViewById<ImageView>(R.id.ivPoster2).loadImage(
            item.advertisingItemList?.getOrNull(2)?.imgUrl,
            width = imageWidth,
            height = imageHeight,
        )
        containerView.findViewById<ImageView>(R.id.ivPoster3).loadImage(
            item.advertisingItemList?.getOrNull(3)?.imgUrl,
            width = imageWidth,
            height = imageHeight,
        )
        // Listeners are reassigned on every bind, so a tap uses this bind's item rather than one
        // bound earlier.
        containerView.findViewById<ImageView>(R.id.ivPoster0).setOnClickListener {
            item.advertisingItemList?.getOrNull(0)?.run {
                jump(context)
            }
        }
        containerView.findViewById<ImageView>(R.id.ivPoster1).setOnClickListener {
            item.advertisingItemList?.getOrNull(1)?.run {
                jump(context)
            }
        }
        containerView.findViewById<ImageView>(R.id.ivPoster2).setOnClickListener {
            item.advertisingItemList?.getOrNull(2)?.run {
                jump(context)
            }
        }
        containerView.findViewById<ImageView>(R.id.ivPoster3).setOnClickListener {
            item.advertisingItemList?.getOrNull(3)?.run {
                jump(context)
            }
        }
    }

}
