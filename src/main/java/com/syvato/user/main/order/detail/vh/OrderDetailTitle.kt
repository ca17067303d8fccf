/*
 * Data for an order detail title row: text, left icon, order, and action-button flag.
 */
package com.syvato.user.main.order.detail.vh

import androidx.annotation.DrawableRes
import com.syvato.user.model.OrderDetail

data class OrderDetailTitle(
    var title: String?,
    @DrawableRes var iconRes: Int,
    var orderDetail: OrderDetail? = null,
    var showAction: Boolean = false
)
