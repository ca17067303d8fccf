/*
 * Binds one BaseProduct into a VIP product list cell and opens ProductDetailActivity when the cell
 * is tapped. The click listener is registered once in init, but it reads item only when tapped, so
 * it passes the id of the product bound at that moment. setViewData sets each optional row's
 * visibility on every bind, so a recycled cell does not keep a row left over from an earlier
 * product.
 */
package com.syvato.user.main.product.vip.vh

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.ext.setStrikethrough
import com.syvato.commonlib.widget.flow.adapter.CommonTagsAdapter
import com.syvato.user.R
import com.syvato.user.main.product.ProductDetailActivity
import com.syvato.user.model.BaseProduct
import com.syvato.user.utils.priceSize
import kotlinx.android.synthetic.main.item_vip_product_cell.*

class VipProductVH(parent:ViewGroup):BaseVH4KAE<BaseProduct>(parent.createItemView(R.layout.item_vip_product_cell)) {
    init {
        itemView.setOnClickListener {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("id", item.id)
            context.startActivity(intent)
        }
    }

    override fun setViewData(mContext: Context, item: BaseProduct, position: Int, viewType: Int) {
        ivIcon.loadImage(
            item.image?.imagePath,
            corner = 6,
            width = ivIcon.layoutParams.width,
            height = ivIcon.layoutParams.height
        )
        tvName.text = item.title
        // The if expression sets the text as a side effect and returns the visibility, so a null
        // or empty standard hides the specification row.
        tvSpecification.isVisible = if (!item.standard.isNullOrEmpty()){
            tvSpecification.text = "规格：${item.standard}"
            true
        }else false
        // Only a positive guidePrice is shown, so 0 or a negative value hides the row. For
        // example, guidePrice 12.5 with unit "box" ends in "12.5/box".
        tvSalePrice.isVisible = if (item.guidePrice > 0){
            tvSalePrice.text = "建议零售价：${item.guidePrice}/${item.unit}"
            true
        }else false
        // priceSize gets the member-price label as its symbol and "/unit" as its suffix.
        tvPrice.text = item.price.toString().priceSize("/${item.unit}", 12, symbol = "会员价¥")
        tvOrgPrice.isVisible = item.canShowOriginalPrice()
        // The struck-through original price is built only when canShowOriginalPrice is true. When
        // it is false the view is hidden and its old text is left in place.
        if (item.canShowOriginalPrice()){
            val orgPrice = SpannableString("¥"+item.originalPrice)
            orgPrice.setStrikethrough()
            tvOrgPrice.text = orgPrice
        }

        tvNew.isVisible = item.isNew()
        // The special badge depends only on whether specialTime is null, not on its value.
        tvSpecial.isVisible = item.specialTime!=null

        val tagData = item.tags
        // Inside apply, this is the tags-not-empty Boolean. It drives the flow's visibility, and a
        // new adapter is set on every bind that has tags.
        tagData.isNotEmpty().apply {
            tags.isVisible = this
            if (this) {
                val views = tagData.map { CommonTagsAdapter.TagBean(it) }
                tags.setAdapter(CommonTagsAdapter(views))
            }
        }
    }
}
