/*
 * Binds a giveaway product into an order-detail row: image, title, spec, unit price, count, an
 * optional tips line, background and a delete button. The item itself carries presentation. bgRes
 * picks the row background, and a non-null action both reveals the delete button and is what a tap
 * on it calls.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.user.R
import com.syvato.user.model.GiveawayProduct
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.priceSize

class OrderDetailGiveawayVH(parent: ViewGroup) :
    BaseVH4KAE<GiveawayProduct>(createItemView(parent, R.layout.item_order_detail_giveaway_product)) {

    override fun setViewData(mContext: Context, item: GiveawayProduct, position: Int, viewType: Int) {
        // The image is requested at the width and height the layout already declares for ivIcon.
        containerView.findViewById<ImageView>(R.id.ivIcon).loadImage(
            item.image?.imagePath,
            width = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.width,
            height = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.height,
        )
        containerView.findViewById<TextView>(R.id.tvName).text =
            item?.title
        containerView.findViewById<TextView>(R.id.tvSpecification).text = item?.standard
        // Price is formatted with two decimals, then priceSize receives the unit after a slash, so
        // unit "box" becomes "/box".
        containerView.findViewById<TextView>(R.id.tvPrice).text = "${item.price.formatDouble2StringWithTwoFloat()}".priceSize("/${item.unit}")
        containerView.findViewById<TextView>(R.id.tvCount).text = "x${item.goodNumber}"

        val tvAddressTip = containerView.findViewById<TextView>(R.id.tvAddressTip)
        if (!item?.tips.isNullOrEmpty()) {
            tvAddressTip.visibility = View.VISIBLE
            tvAddressTip.text = item.tips
        } else {
            tvAddressTip.visibility = View.GONE
        }
        itemView.setBackgroundResource(item.bgRes)

        val tvDelete = containerView.findViewById<TextView>(R.id.tvDelete)
        // Visibility is set in both branches since holders are recycled; the listener reads
        // item.action again when tapped.
        if (null != item.action) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                item.action?.invoke(item)
            }
        } else {
            tvDelete.visibility = View.GONE
        }

    }
}
