/*
 * Binds a home-page cell as a single rounded poster showing the first advertising entry. The
 * poster is sized to the device width minus 24dp and is 80dp tall. A tap on it calls jump on that
 * same entry.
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

class HomePagePosterVH(parent: ViewGroup) : BaseVH4KAE<HomeCellModel>(parent.createItemView(R.layout.item_main_home_page_product_poster)) {

    /**
     * The listener is set only once per holder. It reads item when tapped, so it follows whatever
     * item the holder has at that moment. If there is no first entry, the tap does nothing.
     */
    init {
        containerView.findViewById<ImageView>(R.id.ivPoster).setOnClickListener {
            item.advertisingItemList?.getOrNull(0)?.run {
                jump(context)
            }
        }
    }

    override fun setViewData(mContext: Context, item: HomeCellModel, position: Int, viewType: Int) {
        containerView.findViewById<ImageView>(R.id.ivPoster).loadImage(
            item.advertisingItemList?.getOrNull(0)?.imgUrl,
            corner = 8,
            width = getDeviceWidth() - getDp(24),
            height = getDp(80)
        )
    }

}
