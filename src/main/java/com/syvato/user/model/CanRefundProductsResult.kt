/*
 * Holds an order's refundable amount, tip text and returnable products.
 */
package com.syvato.user.model

class CanRefundProductsResult {

    /** 退款金额 */
    var remainAmount = 0.0

    /** 提示 */
    var tip = ""

    var orderId: Long = 0L
    var items: List<CanRefundProduct>? = null


}
