/*
 * Lets the user pick one of three payment options. Each row's click writes its code into the bound
 * OrderDetailPayment, redraws all three icons and passes the same mutated item to onChangePayType.
 * setViewData only redraws the icons, so the item's payType is the only record of the selection.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import kotlinx.android.synthetic.main.item_order_detail_payment.*

class OrderDetailPaymentVH(
        parent: ViewGroup,
        val onChangePayType: (OrderDetailPayment) -> Unit
) : BaseVH4KAE<OrderDetailPayment>(createItemView(parent, R.layout.item_order_detail_payment)) {
    // The listeners are attached once and read item when clicked, so they always act on whatever
    // item is bound at that moment.
    init {
        llyWeixi.setOnClickListener {
            item.payType = 2
            setSelection()
            onChangePayType(item)
        }

        llyAlipay.setOnClickListener {
            item.payType = 1
            setSelection()
            onChangePayType(item)
        }
        llyQR.setOnClickListener{
            item.payType=3
            setSelection()
            onChangePayType(item)
        }
    }

    override fun setViewData(mContext: Context, item: OrderDetailPayment, position: Int, viewType: Int) {
        setSelection()
    }

    // Each icon is checked when payType matches its code. With payType 0, all three show as
    // unselected.
    private fun setSelection() {
        ivWeixi.setImageResource(if (item.isWxPay()) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u)
        ivAlipay.setImageResource(if (item.isAliPay()) R.mipmap.icon_selected_s else R.mipmap.icon_selected_u)
        ivQR.setImageResource(if (!item.isQRPay()) R.mipmap.icon_selected_u else R.mipmap.icon_selected_s)
    }
}
