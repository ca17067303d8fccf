/*
 * Fills the product parameter card: guide price and gross margin, manufacturer, expiry and stock,
 * specification, and approval number. Each section checks which of its values exist and then
 * either hides the whole block, shows both columns, or moves the single present value into the
 * first column's label and value. Every section sets visibility in each branch, so a bind doesn't
 * depend on what an earlier bind left. A click on the product button opens FactoryProductActivity
 * with the current manufacturer.
 */
package com.syvato.user.main.product.vh

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.main.product.factory.FactoryProductActivity
import com.syvato.user.utils.formatPrice
import kotlinx.android.synthetic.main.item_product_detail_parameter.view.*

class ProductDetailParameterVH(parent: ViewGroup) :
    BaseVH4KAE<ProductDetailParameterWrap>(parent.createItemView(R.layout.item_product_detail_parameter)) {
    override fun setViewData(
        mContext: Context,
        item: ProductDetailParameterWrap,
        position: Int,
        viewType: Int
    ) {
        //建议零售价和毛利率
        val showPriceAndMargin = item.product.guidePrice > 0 && !item.product.rate.isNullOrEmpty()
        // The second column (divider, margin label, margin value) is shown only when both values
        // exist, while the block itself needs just one of them.
        containerView.vLine0.visibility =
            if (showPriceAndMargin) View.VISIBLE else View.GONE
        containerView.tvGrossMarginLabel.visibility =
            if (showPriceAndMargin) View.VISIBLE else View.GONE
        containerView.tvGrossMargin.visibility =
            if (showPriceAndMargin) View.VISIBLE else View.GONE
        // Example: guidePrice 12.5 with an empty rate gives the suggested retail price in the
        // first column and hides the second; guidePrice 0 with both values absent hides clPrice.
        if (item.product.guidePrice > 0 || !item.product.rate.isNullOrEmpty()) {
            containerView.clPrice.visibility = View.VISIBLE
            if (showPriceAndMargin) {
                containerView.tvGuidePriceLabel.text = "建议零售价"
                containerView.tvGuidePrice.text = "¥${item.product.guidePrice.formatPrice()}/${item.product.unit}"
                containerView.tvGrossMarginLabel.text = "毛利率"
                containerView.tvGrossMargin.text = item.product.rate
            } else if (item.product.guidePrice > 0) {
                containerView.tvGuidePriceLabel.text = "建议零售价"
                containerView.tvGuidePrice.text = "¥${item.product.guidePrice.formatPrice()}/${item.product.unit}"
            } else {
                // With only a margin, the first column's label and value are reused for it, so the
                // guide-price views show the rate.
                containerView.tvGuidePriceLabel.text = "毛利率"
                containerView.tvGuidePrice.text = item.product.rate
            }
        } else {
            containerView.clPrice.visibility = View.GONE
        }
        //生产厂家
        if (item.product.manufacturer != null) {
            containerView.factoryGroup.visibility = View.VISIBLE
            // The name falls back to an empty string when the manufacturer has no name.
            containerView.tvFactoryName.text = item.product.manufacturer?.name ?: ""
        } else {
            containerView.factoryGroup.visibility = View.GONE
        }
        //有效期限和库存量
        val showInventory = item.product.skuNumber > 0 && !item.product.period.isNullOrEmpty()
        containerView.vLine1.visibility =
            if (showInventory) View.VISIBLE else View.GONE
        containerView.tvSkuLabel.visibility =
            if (showInventory) View.VISIBLE else View.GONE
        containerView.tvSkuDate.visibility =
            if (showInventory) View.VISIBLE else View.GONE
        // The expiry and stock block follows the same scheme: both values give period plus stock
        // status, and one value fills only the first column.
        if (item.product.skuNumber > 0 || !item.product.period.isNullOrEmpty()) {
            containerView.clTimer.visibility = View.VISIBLE
            if (showInventory){
                containerView.tvValidDateLabel.text = "最近效期"
                containerView.tvValidDate.text = item.product.period
                containerView.tvSkuLabel.text = "库存量"
                containerView.tvSkuDate.text =
                    if (item.product.skuNumber > 0) "充足" else "缺货"
            }else if (item.product.skuNumber > 0) {
                // With stock but no period, the first column is relabelled to show stock status.
                containerView.tvValidDateLabel.text = "库存量"
                containerView.tvValidDate.text =
                    if (item.product.skuNumber > 0) "充足" else "缺货"
            }
            else  {
                // This branch is reached only when skuNumber is not positive and the period is
                // present.
                containerView.tvValidDateLabel.text = "最近效期"
                containerView.tvValidDate.text = item.product.period
            }
        } else {
            containerView.clTimer.visibility = View.GONE
        }
        //商品规格
        val showSpecificationLabel = !item.product.standard.isNullOrEmpty()
        // The specification label and its value share the same emptiness test, so they appear or
        // vanish together.
        containerView.tvSpecificationLabel.visibility =
            if (showSpecificationLabel) View.VISIBLE else View.GONE
        if (!item.product.standard.isNullOrEmpty()) {
            containerView.tvSpecification.visibility = View.VISIBLE
            containerView.tvSpecification.text = item.product.standard
        } else {
            containerView.tvSpecification.visibility = View.GONE
        }
        //批准文号
        val showApprovalLabel = !item.product.approval.isNullOrEmpty()
        // The approval label and number are shown together only when approval is non-empty.
        containerView.tvNumLabel.visibility =
            if (showApprovalLabel) View.VISIBLE else View.GONE
        if (!item.product.approval.isNullOrEmpty()) {
            containerView.tvNum.visibility = View.VISIBLE
            containerView.tvNum.text = item.product.approval
        } else {
            containerView.tvNum.visibility = View.GONE
        }
    }

    init {
        // The listener is set once at construction, but it reads item when clicked, so it sends
        // whichever product was bound last as the "factory" extra.
        containerView.btnProduct.setOnClickListener {
            context.startActivity(Intent(context, FactoryProductActivity::class.java).apply {
                putExtra("factory", item.product.manufacturer)
            })
        }
    }
}
