/*
 * Payment choice code: 1, 2 and 3 each match one check, and 0 matches none.
 */
package com.syvato.user.main.order.detail.vh

data class OrderDetailPayment(
        var payType: Int = 0
) {
    fun isAliPay() = payType == 1
    fun isWxPay() = payType == 2
    fun isQRPay()=payType==3
}
