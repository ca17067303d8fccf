/*
 * Hosts the auto-scrolling banner section. setViewData binds the model's banner list to the
 * SwipeView and restarts the loop on every bind. viewRecycled stops the loop. Each page is a
 * HomeItem drawn by HomeBannerVH, which a SwipeCreatorDelegate creates.
 */
package com.syvato.user.main.home.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.widget.swipe.SwipeCreatorDelegate
import com.syvato.commonlib.widget.swipe.SwipeView
import com.syvato.commonlib.widget.swipe.bind
import com.syvato.user.R
import com.syvato.user.main.home.model.HomeCellModel
import com.syvato.user.main.home.model.HomeItem

class HomePageBannerVH(parent: ViewGroup, val lifecycle: Lifecycle) :
    BaseVH4KAE<HomeCellModel>(
        parent.createItemView(R.layout.item_main_home_page_product_banner)
    ) {

    /**
     * Compared by identity, not equality, so a new model instance holding the same data still
     * triggers a full rebind.
     */
    private var boundItem: HomeCellModel? = null


    override fun setViewData(
        mContext: Context,
        item: HomeCellModel,
        position: Int,
        viewType: Int
    ) {

        // Binding happens once per model in each holder. Later binds of the same model only restart the loop. A
        // null banner list binds an empty list.
        if (!item.isInited || boundItem !== item) {
            item.isInited = true
            boundItem = item
            containerView.findViewById<SwipeView>(R.id.swiperView).apply {
                bindDataHolder(this, item.bannerItemList ?: ArrayList())
            }
        }

        // Runs on every bind, including rebinds of the same model. A holder whose loop
        // viewRecycled stopped therefore starts scrolling again when it is reused.
        containerView.findViewById<SwipeView>(R.id.swiperView).startLoop()
    }


    private fun bindDataHolder(swipeView: SwipeView, data: List<Any>) {
        with(swipeView) {
            // Hands the holder's itemPosition and the lifecycle given at construction to bind,
            // together with the data.
            bind(
                this@HomePageBannerVH.itemPosition,
                this@HomePageBannerVH.lifecycle,
                swipePadding = SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN,
                data = data,
                delegate = SwipeCreatorDelegate().apply {
                    // Maps each HomeItem in the data to a new HomeBannerVH page.
                    addCellDelegate(HomeItem::class.java) {
                        return@addCellDelegate HomeBannerVH(it)
                    }
                }
            )

        }
    }


    override fun viewRecycled(holder: View) {
        containerView.findViewById<SwipeView>(R.id.swiperView).stopLoop()
    }
}
