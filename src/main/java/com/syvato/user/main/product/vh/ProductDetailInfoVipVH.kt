/*
 * Binds a product's price, optional struck-through original price, title and subtitle into one
 * detail row. setViewData is the only entry point, and all of its data comes from the wrapped
 * product. Each bind sets the original-price view's visibility in both branches, so the row never
 * keeps the state left by an earlier item.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.setStrikethrough
import com.syvato.user.R
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.formatPrice
import com.syvato.user.utils.priceSize
import kotlinx.android.synthetic.main.item_product_detail_vip_info.view.*

class ProductDetailInfoVipVH(parent: ViewGroup) :
    BaseVH4KAE<ProductDetailInfoWrap>(parent.createItemView(R.layout.item_product_detail_vip_info)) {
    override fun setViewData(
        mContext: Context,
        item: ProductDetailInfoWrap,
        position: Int,
        viewType: Int
    ) {
        // The formatted price and the "/unit" text go to priceSize with 12 and false, and the
        // result becomes the label text.
        containerView.tvPrice.text = item.product.price.formatDouble2StringWithTwoFloat().priceSize(
            "/${item.product.unit}",
            12,
            false
        )
        if (item.product.canShowOriginalPrice()) {
            containerView.tvSellPrice.visibility = View.VISIBLE
            val sequence: CharSequence = "¥${item.product.originalPrice.formatPrice()}"
            // A string literal is never a Spannable, so this always builds a new SpannableString
            // that setStrikethrough can then mark.
            val spannable = sequence as? Spannable ?: SpannableString(sequence)
            spannable.setStrikethrough()
            containerView.tvSellPrice.text = spannable
        } else {
            // The original price is hidden whenever canShowOriginalPrice returns false.
            containerView.tvSellPrice.visibility = View.GONE
        }
        containerView.tvTitle.text = item.product.title
        containerView.tvSubtitle.text = item.product.subTitle
    }
}
