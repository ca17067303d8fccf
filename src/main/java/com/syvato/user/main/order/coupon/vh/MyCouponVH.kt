/*
 * Binds a coupon to a display-only row in the user's coupon list, with no click handling or
 * selection icon. Usable coupons get normal colours and the combination label. Unusable ones are
 * greyed and show their status description in the cannot-use label.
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
import kotlinx.android.synthetic.main.item_mine_my_coupon.*

class MyCouponVH(parent: ViewGroup) :
    BaseVH4KAE<CouponModel>(parent.createItemView(R.layout.item_mine_my_coupon)) {

    override fun setViewData(mContext: Context?, item: CouponModel, position: Int, viewType: Int) {
        tvPrice.text = item.amount.getNoMoreThanTwoDigits()
        tvRule.text = "满${item.condition.getNoMoreThanTwoDigits()}元可用"
        // The title, date and factory views each switch to the unable colour when canUse is false.
        tvTitle.setTextColor(if (item.canUse) color(R.color.colorPrimaryText) else color(R.color.colorUnablePrimaryText))
        tvTitle.text = item.title
        tvDate.setTextColor(if (item.canUse) color(R.color.colorThirdPrimaryText) else color(R.color.colorUnablePrimaryText))
        tvDate.text = item.time
        tvFactory.setTextColor(if (item.canUse) color(R.color.colorThirdPrimaryText) else color(R.color.colorUnablePrimaryText))
        tvFactory.text = "可用厂家：${item.manufacturerName}"
        tvCombination.visibility = if (item.canUse) View.VISIBLE else View.GONE
        tvCannotUse.visibility = if (!item.canUse) View.VISIBLE else View.GONE
        // Only unusable coupons overwrite the label text; for usable ones the label is hidden, so
        // leftover text from recycling is never seen.
        if (!item.canUse) {
            tvCannotUse.text = item.statusDesc
        }
        // The background swap is what visually marks an unusable coupon as a whole.
        llyContent.setBackgroundResource(if (item.canUse) R.drawable.bg_coupon else R.drawable.bg_coupon_unable)
    }
}
