/*
 * Wraps an OrderDetail to derive header text. It gives a status label from orderStatus and a
 * countdown to cancelTime built from timeOffset. timeOffset is recomputed against the clock on
 * every read.
 */
package com.syvato.user.main.order.detail.vh

import com.syvato.commonlib.ext.formatMillisInFuture
import com.syvato.user.model.OrderDetail

data class OrderDetailHeader(var orderDetail: OrderDetail) {
    /**
     * Codes 1 to 6 map to labels and any other code gives an empty string; code 1's label ends
     * with a trailing space.
     */
    val orderStatusDesc: String get() {
        return when (orderDetail.orderStatus) {
            1 -> "待支付，剩余 "
            2 -> "商品待收货"
            3 -> "商品已退款"
            4 -> "商品已失效"
            5 -> "商品待发货"
            6 -> "商品已完成配送"
            else -> ""
        }
    }

    val unPayTime: String get() {
        // 确保cancelTime不为null
        val cancelTime = orderDetail.cancelTime ?: return "00:00"

        val offset: Long = timeOffset
        var suspendTime: String
        // A missing cancelTime or a deadline already passed both show 00:00.
        if (offset <= 0) return "00:00"
        suspendTime = ""
        // Hours appear only when above zero, minutes and seconds are always two digits, and days
        // are not printed. A span split into 1 h 2 min 5 s gives 01:02:05, and 65 s gives 01:05.
        timeOffset.formatMillisInFuture { day, hour, minute, second ->
            if (hour > 9) {
                suspendTime += "$hour:"
            } else if (hour > 0) {
                suspendTime += "0$hour:"
            }
            if (minute > 9) {
                suspendTime += "$minute:"
            } else if (minute > 0) {
                suspendTime += "0$minute:"
            } else {
                if (hour > 0) {
                    suspendTime += "00:"
                } else {
                    suspendTime += "00:"
                }

            }
            if (second > 9) {
                suspendTime += "$second"
            } else if (second > 0) {
                suspendTime += "0$second"
            } else {
                suspendTime += "00"
            }
        }
        return suspendTime
    }

    val timeOffset: Long get() {
        return (orderDetail.cancelTime?.millis ?: System.currentTimeMillis()) - System.currentTimeMillis()
    }
}
