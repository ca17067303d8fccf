/*
 * Holds refund detail data whose integer status code drives both the hint text and the status
 * label.
 */
package com.syvato.user.main.order.model

import com.syvato.user.model.CanRefundProduct

class RefundDetailModel {
    var address: String? = null
    var contact: String? = null
    var expressCompany: String? = null
    var expressNo: String? = null
    var id: Long = 0
    var items: List<CanRefundProduct>? = null
    var orderId: String? = null
    var refundAmount: Double = 0.0
    var rejectReason: String? = null
    var status: Int = 0
    var telephone: String? = null

    //是否被拒绝 4
    val isRefuse: Boolean
        get() = status == 4

    //是否待提交退货 2
    val toBeSendBack: Boolean
        get() = status == 2

    //根据当前状态展示文案
    val refundDesc: String
        get() = when (status) {
            1 -> "工作日一般不会超过24小时，请耐心等待"
            // Status 5 shares this hint with status 2, but statusDesc groups 5 with 1.
            2, 5 -> "仓库收到退回的商品后会进行审核，通过后退款"
            // A rejected refund shows the stored reason, or an empty string if there is none.
            4 -> rejectReason ?: ""
            3 -> "已退款，具体到账时间以银行为准"
            else -> ""
        }

    /**
     * Statuses outside 1 to 5, including the default 0, give an empty label.
     */
    val statusDesc: String
        get() = when (status) {
            1, 5 -> "审核中"
            2 -> "初审通过"
            3 -> "审核通过"
            4 -> "审核拒绝"
            else -> ""
        }
}
