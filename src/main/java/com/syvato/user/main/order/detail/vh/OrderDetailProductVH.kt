/*
 * Renders one product row in an order. Tapping the row opens ProductDetailActivity with the
 * product id under the "id" extra. isOrderDetail chooses whether originalPrice or price is shown.
 * The specification and expiry lines hide when their text is empty. The deposit marker and deposit
 * price label both follow isDeposit. The background comes from the item's bgRes and is applied on
 * every bind, so recycled rows always take the current item's resource.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.user.R
import com.syvato.user.main.product.ProductDetailActivity
import com.syvato.user.utils.formatDouble2StringWithTwoFloat
import com.syvato.user.utils.getNoMoreThanTwoDigits
import com.syvato.user.utils.priceSize
import kotlinx.android.synthetic.main.item_order_detail_product.*

class OrderDetailProductVH(
        parent: ViewGroup,
        val isOrderDetail:Boolean=true
) : BaseVH4KAE<OrderDetailProduct>(createItemView(parent, R.layout.item_order_detail_product)) {
    init {
        // This is set once in init. item is read when the row is tapped, so the id belongs to the
        // currently bound product.
        itemView.setOnClickListener {
            context.startActivity(Intent(context, ProductDetailActivity::class.java).apply {
                putExtra("id", item.product.id)
            })
        }
    }

    override fun setViewData(mContext: Context, item: OrderDetailProduct, position: Int, viewType: Int) {
        // The requested image size is taken from ivIcon's layout params, with 6 passed as the
        // corner value.
        ivIcon.loadImage(item.product.image?.imagePath, corner = 6, width = ivIcon.layoutParams.width, height = ivIcon.layoutParams.height)

        tvName.text = item.product.title

        if (item.product.standard.isNullOrEmpty()) {
            tvSpecification.visibility = View.GONE
        } else {
            tvSpecification.visibility = View.VISIBLE
            tvSpecification.text = """规格：${item.product.standard}"""
        }

        // The price is formatted to two decimals and then given a unit suffix; for example, a unit
        // "box" yields the suffix "/box".
        if(isOrderDetail){
            tvPrice.text = "${item.product.originalPrice.formatDouble2StringWithTwoFloat()}".priceSize(unit = "/${item.product.unit}")
        }else{
            tvPrice.text = "${item.product.price.formatDouble2StringWithTwoFloat()}".priceSize(unit = "/${item.product.unit}")
        }

        if (item.product.period.isNullOrEmpty()) {
            tvValidDate.visibility = View.GONE
        } else {
            tvValidDate.visibility = View.VISIBLE
            tvValidDate.text = """最近效期：${item.product.period}"""
        }


        // The quantity is prefixed with x, so a goodNumber of 3 shows as "x3".
        tvCount.text = """x${item.product.goodNumber}"""

        if (item.product.isDeposit) {
            flDeposit.visibility=View.VISIBLE
        } else {
            flDeposit.visibility=View.GONE
        }

        // The deposit label shows the per-unit deposit, using the same unit as the price line.
        if (item.product.isDeposit) {
            tvDiscount.visibility = View.VISIBLE
            tvDiscount.text = "(定金￥${item.product.depositPrice.getNoMoreThanTwoDigits()}/${item.product.unit})"
        } else {
            tvDiscount.visibility = View.GONE
        }
        itemView.setBackgroundResource(item.bgRes)
    }
}
