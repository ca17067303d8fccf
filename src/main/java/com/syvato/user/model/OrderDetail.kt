/*
 * Holds one order for display, with its products, gifts, recipient, prices, times and logistics.
 * The numeric orderStatus drives the boolean helpers and the status label, while type separates
 * product orders from VIP orders.
 */
package com.syvato.user.model

import com.syvato.commonlib.model.BaseImage
import org.joda.time.DateTime

class OrderDetail {
    /**
     * type 1 产品订单 2 vip 订单
     */
    var id: String? = ""
    var shopId: Long =0
    var code: String? = null
    var manufacturerId: Long = 0
    var type: Int = 0
    /**
     * 发票
     */
    var invoiceCode: String? = null
    var invoiceName: String? = null
    var invoiceType = 0
    /**
     * status
     */
    var payStatus: Int = 0
        get() = field
    var orderStatus = 0
        get() = field
    var isReturn: Boolean = false

    var goodNumber: Int = 0
    var amount: Double = 0.toDouble()
    var couponPrice: Double = 0.toDouble()

    var payType: Int = 0

    var orderDetails: List<BaseProduct>? = null
    var orderGiftDetails: List<GiveawayProduct>? = null
    var image: BaseImage? = null
    var medicinesName: String? = null
    var manufacturerName: String? = null
    var consignee: String? = null
    var consigneeAddress: String? = null
    var consigneeMobile: String? = null
    var consigneeRegion: String? = null

    var remarks: String? = null
    var shopName: String? = null
    var mobile: String? = null
    var createTime: DateTime? = null
    var payTime: DateTime? = null
    var cancelTime: DateTime? = null
    var completeTime: DateTime? = null
    var realPrice: Double = 0.toDouble()
    var balancePayment: Double = 0.toDouble()


    var time: String? = null
    var interests: String? = null
    var transaction: String? = null


    var logisticsVO: LogisticTrajectory? = null
    var logisticsVOS: List<LogisticTrajectory>? = null

    /**
     * Status codes are 1 unpaid, 2 awaiting receipt, 4 invalid, 5 awaiting shipment and 6
     * finished; each helper checks exactly one code.
     */
    val isUnPay: Boolean
        get() = orderStatus == 1

    val isInvalid: Boolean   //已失效
        get() = orderStatus == 4

    val isAwaitingReceipt: Boolean//待收货
        get() = orderStatus == 2

    val waitShip: Boolean   //待发货
        get() = orderStatus == 5

    val isFinish: Boolean
        get() = orderStatus == 6

    /**
     * Maps the same codes to Chinese labels, with 3 meaning refunded; any unknown code, including
     * the default 0, gives an empty string.
     */
    val orderStatusDesc: String
        get() {
            when (orderStatus) {
                1 //待付款
                -> return "待付款"
                2 //待收货
                -> return "待收货"
                3 //已退款
                -> return "已退款"
                4  //已失效
                -> return "已失效"
                5 //待发货
                -> return "待发货"
                6 //完成
                -> return "已完成"
                else -> return ""
            }
        }

    /**
     * Type 2 marks a VIP order, and the doc comment above id gives 1 for product orders.
     */
    val isVipOrder: Boolean
        get() = type == 2

}
