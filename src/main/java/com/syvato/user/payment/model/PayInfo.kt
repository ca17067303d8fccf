/*
 * Mutable holder for an order that Gson fills from pay-info JSON.
 */
package com.syvato.user.payment.model

class PayInfo {
    var orderName: String? = null
    var orderAmount: Double = 0.0
    var orderId: String? = null
}
