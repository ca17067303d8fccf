/*
 * Binds a product to a list cell showing its image, name, brand, prices, badges and tags; a tap
 * opens the product detail route for the product's id. The click listener is set once in init and
 * reads item at tap time, while setViewData rewrites the views on each bind. Optional pieces are
 * shown or hidden by a per-field test: specification, suggested retail price, struck-through
 * original price, new and special badges, and tags. Both branches of each test set visibility, so
 * a rebound cell carries no visibility from an earlier product.
 */
package com.syvato.user.main.home.vh

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.ext.setStrikethrough
import com.syvato.commonlib.widget.flow.VerticalTagsView
import com.syvato.commonlib.widget.flow.adapter.CommonTagsAdapter
import com.syvato.routerlibrary.navigationTo
import com.syvato.user.R
import com.syvato.user.model.BaseProduct
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.formatPrice
import com.syvato.user.utils.priceSize

class HomeProductVH(parent: ViewGroup) : BaseVH4KAE<BaseProduct>(parent.createItemView(R.layout.item_home_product_cell)) {

    init {
        itemView.setOnClickListener {
            // Passes the product id as a Long extra under the key "id".
            context.navigationTo("/app/product_detail_activity") {
                withLong("id", item.id)
            }
        }
    }

    override fun setViewData(mContext: Context, item: BaseProduct, position: Int, viewType: Int) {
        // Takes the request size from the width and height already in the ImageView's layout
        // params, not from its measured size.
        containerView.findViewById<ImageView>(R.id.ivIcon).loadImage(
            item.image?.imagePath,
            corner = 6,
            width = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.width,
            height = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.height
        )
        containerView.findViewById<TextView>(R.id.tvName).text = item.title
        containerView.findViewById<TextView>(R.id.tvSpecification).apply {
            // A null or empty specification hides the row; otherwise the value is shown after its
            // label.
            if (item.standard.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = "规格：" + item.standard
            }
        }
        // A null manufacturer leaves the label followed by an empty name.
        containerView.findViewById<TextView>(R.id.tvFactory).text = "品牌：${item.manufacturer?.name ?: ""}"
        containerView.findViewById<TextView>(R.id.tvSalePrice).apply {
            // Only a positive guide price is shown, followed by "/" and the unit; zero or a
            // negative value hides the row.
            if (item.guidePrice > 0) {
                visibility = View.VISIBLE
                text = "建议零售价：${item.guidePrice.formatPrice()}/${item.unit}"
            } else {
                visibility = View.GONE
            }
        }
        // The price is first formatted to two decimals, then priceSize combines it with the
        // "/unit" suffix using the size argument 12.
        containerView.findViewById<TextView>(R.id.tvPrice).text = item.price.formatDouble2StringWithTwoFloat().priceSize("/" + item.unit, 12)
        containerView.findViewById<TextView>(R.id.tvOrgPrice).apply {
            // canShowOriginalPrice decides whether the old price appears. The text is wrapped as a
            // SpannableString so setStrikethrough has a spannable to mark.
            if (item.canShowOriginalPrice()) {
                visibility = View.VISIBLE
                val sequence: CharSequence = "¥${item.originalPrice.formatPrice()}"
                val spannable = if (sequence is Spannable) sequence else SpannableString(sequence)
                spannable.setStrikethrough()
                text = spannable
            } else {
                visibility = View.GONE
            }
        }

        containerView.findViewById<TextView>(R.id.tvNew).apply {
            if (item.isNew()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
        containerView.findViewById<TextView>(R.id.tvSpecial).apply {
            // Any non-null specialTime shows the special badge, regardless of its value.
            if (item.specialTime != null) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        val tagData = item.tags
        containerView.findViewById<VerticalTagsView>(R.id.tags).apply {
            // A non-empty tag list gets a fresh CommonTagsAdapter on every bind, with each tag
            // wrapped in a TagBean; an empty list hides the view.
            if (tagData.isNotEmpty()) {
                visibility = View.VISIBLE
                CommonTagsAdapter(tagData.map { CommonTagsAdapter.TagBean(it) }).let {
                    this.setAdapter(it)
                }
            } else {
                visibility = View.GONE
            }
        }
    }

}
