/*
 * Fills a product detail row with the current price and unit, an optional struck-through original
 * price, the title and the subtitle, all read from the wrapped product on each bind.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.toSpannable
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.setStrikethrough
import com.syvato.user.R
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.formatPrice
import com.syvato.user.utils.priceSize

class ProductDetailInfoVH(
    parent: ViewGroup
) : BaseVH4KAE<ProductDetailInfoWrap>(parent.createItemView(R.layout.item_product_detail_info)) {
    override fun setViewData(mContext: Context, item: ProductDetailInfoWrap, position: Int, viewType: Int) {
        // The price is formatted to a two-decimal string, then priceSize adds "/" plus the unit,
        // with 12 and false passed as its extra arguments.
        containerView.findViewById<TextView>(R.id.tvPrice).text =
            item.product.price.formatDouble2StringWithTwoFloat().priceSize("/${item.product.unit}", 12, false)
        containerView.findViewById<TextView>(R.id.tvSellPrice).run {
            // The struck-through original price is shown only when canShowOriginalPrice allows it.
            // GONE removes its space and clears a recycled row.
            if (item.product.canShowOriginalPrice()) {
                visibility = View.VISIBLE
                // A yen sign is prefixed to the formatted original price, and the strikethrough
                // covers the whole spannable.
                text = "¥${item.product.originalPrice.formatPrice()}".toSpannable().apply { setStrikethrough() }
            } else {
                visibility = View.GONE
            }
        }
        // Title and subtitle are written on every bind, so recycled rows always show the current
        // product's text.
        containerView.findViewById<TextView>(R.id.tvTitle).text = item.product.title
        containerView.findViewById<TextView>(R.id.tvSubtitle).text = item.product.subTitle
    }
}
