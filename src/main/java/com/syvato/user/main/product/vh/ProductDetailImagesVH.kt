/*
 * Shows the product's head images as a looping swiper inside one detail row. The first bind
 * attaches the SwipeView to the given lifecycle, with the image paths and a creator delegate whose
 * only cell type is ImageVH; later binds skip that setup. Every bind starts the loop, and
 * viewRecycled stops it, so a row that scrolls off stops looping until it is bound again.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.widget.swipe.AbsSwipeCellDelegate
import com.syvato.commonlib.widget.swipe.SwipeCreatorDelegate
import com.syvato.commonlib.widget.swipe.SwipeView
import com.syvato.commonlib.widget.swipe.bind
import com.syvato.user.R

class ProductDetailImagesVH(
    val lifecycle: Lifecycle,
    parent: ViewGroup
) : BaseVH4KAE<ProductDetailImagesWrap>(parent.createItemView(R.layout.item_product_detail_image)) {

    /**
     * Guards the one-time bind of the SwipeView in this holder, so later binds reuse the image
     * paths from the first item.
     */
    private var isInit = false

    override fun setViewData(mContext: Context, item: ProductDetailImagesWrap, position: Int, viewType: Int) {
        if (!isInit) {
            isInit = true
            // Only the image path strings are passed, so each swiper cell receives a String,
            // matching ImageVH's type.
            containerView.findViewById<SwipeView>(R.id.imageSwiper).bind(
                lifecycle = lifecycle,
                data = item.headImages.map { it.imagePath },
                indicatorAlign = SwipeView.IndicatorAlign.INDICATOR_NUMBER,
                delegate = SwipeCreatorDelegate().apply {
                    addCellDelegate { ImageVH(it) }
                }
            )
        }
        // Runs on every bind, including the first, so looping resumes after viewRecycled has
        // stopped it.
        containerView.findViewById<SwipeView>(R.id.imageSwiper).startLoop()
    }

    override fun viewRecycled(view: View) {
        containerView.findViewById<SwipeView>(R.id.imageSwiper).stopLoop()
    }


    class ImageVH(parent: ViewGroup) : AbsSwipeCellDelegate<String>(
        ImageView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            /**
             * The tag lets setView find this ImageView again through itemView.
             */
            tag = 1000
        }
    ) {
        override fun setView(item: String, position: Int) {
            // findViewWithTag compares tags with equals, so the boxed Int 1000 set above matches;
            // if no view is found, loading is skipped.
            itemView.findViewWithTag<ImageView>(1000)?.let {
                it.scaleType = ImageView.ScaleType.CENTER_CROP
                it.loadImage(
                    url = item
                )
            }
        }
    }
}
