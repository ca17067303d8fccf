/*
 * Holds one refund record, whose refund type and status codes are mapped to display labels.
 */
package com.syvato.user.main.order.model

import org.joda.time.DateTime

class RefundRecordModel {
    var status: Int = 0
    var refundType: Int = 0
    //退款记录id
    var id: Long = 0
    var customerId: Long = 0
    var orderId: String = ""
    var createTime: DateTime? = null
    //退款申请金额
    var refundAmount: Double = 0.0
    //是否已填写快递单号
    var isFillInExpressNo = false

    //是否待提交退货 2
    val toBeSendBack: Boolean
        get() = status ==2

    /**
     * Types 1 to 3 each map to a label, and 0 or any other code gives an empty string.
     */
    val refundTypeDesc: String
        get() =  when (refundType) {
            1 -> "未签收仅退款"
            2 -> "已签收仅退款"
            3 -> "已签收退款退货"
            else -> ""
        }

    val statusDesc: String
        get() =  when (status) {
            1, 5 -> "审核中"
            2 -> "初审通过"
            // Unlike RefundDetailModel, status 3 here also states that the money was refunded.
            3 -> "审核通过，已退款"
            4 -> "审核拒绝"
            else -> ""
        }
}
