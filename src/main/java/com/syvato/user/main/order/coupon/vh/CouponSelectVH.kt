/*
 * Binds a coupon to a selectable list row; the optional onSelect callback decides whether the row
 * acts as a picker. Rows whose coupon can be used get normal colours, a selection icon and click
 * handling. Rows whose coupon cannot be used are greyed and show their reason instead.
 */
package com.syvato.user.main.order.coupon.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.model.CouponModel
import com.syvato.user.utils.getNoMoreThanTwoDigits
import kotlinx.android.synthetic.main.item_order_coupon_selection.*

class CouponSelectVH(
    parent: ViewGroup,
    val onSelect: ((CouponModel) -> Unit)? = null
) :
    BaseVH4KAE<CouponModel>(parent.createItemView(R.layout.item_order_coupon_selection)) {
    // The listener is set once per holder and reads the currently bound item when clicked, so
    // recycled rows report their latest coupon.
    init {
        itemView.setOnClickListener {
            // Clicks on unusable coupons are ignored, and without onSelect a click does nothing.
            if (item.canUse) {
                onSelect?.invoke(item)
            }
        }
    }

    override fun setViewData(mContext: Context?, item: CouponModel, position: Int, viewType: Int) {
        tvPrice.text = item.amount.getNoMoreThanTwoDigits()
        tvRule.text = "满${item.condition.getNoMoreThanTwoDigits()}元可用"
        tvTitle.setTextColor(if (item.canUse) color(R.color.colorPrimaryText) else color(R.color.colorUnablePrimaryText))
        tvTitle.text = item.title
        tvDate.setTextColor(if (item.canUse) color(R.color.colorThirdPrimaryText) else color(R.color.colorUnablePrimaryText))
        tvDate.text = item.time
        tvFactory.setTextColor(if (item.canUse) color(R.color.colorThirdPrimaryText) else color(R.color.colorUnablePrimaryText))
        tvFactory.text = "可用厂家：${item.manufacturerName}"
        tvCombination.visibility = if (item.canUse) View.VISIBLE else View.GONE
        tvCannotUse.visibility = if (!item.canUse) View.VISIBLE else View.GONE
        tvReason.visibility = if (!item.canUse) View.VISIBLE else View.GONE
        // The reason text is only written when it is shown; usable rows hide this view, so stale
        // text from a recycled row stays invisible.
        if (!item.canUse) {
            tvReason.text = item.cantUseReason
        }
        // The icon appears only in picker mode for usable coupons, and its image reflects
        // isSelected.
        ivSelected.visibility = if (item.canUse && onSelect != null) View.VISIBLE else View.GONE
        if (item.canUse && onSelect != null) {
            ivSelected.setImageResource(if (item.isSelected) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u)
        }
        llyContent.setBackgroundResource(if (item.canUse) R.drawable.bg_coupon else R.drawable.bg_coupon_unable)
    }
}
