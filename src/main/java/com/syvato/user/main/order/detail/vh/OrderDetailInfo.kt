/*
 * Holds the products and money figures of an order, filled either from a confirm-order result or
 * from a loaded OrderDetail. The OrderDetail constructor also stores the id, the coupon and the
 * detail itself, while the confirm constructor sets only the product lists. Every amount is
 * recomputed on each read. When orderDetail is set, the amounts come straight from its fields, and
 * otherwise they are summed with BigDecimal from the goods and gift lists minus coupon, which
 * defaults to 0.0.
 */
package com.syvato.user.main.order.detail.vh

import com.syvato.user.model.BaseProduct
import com.syvato.user.model.ConfirmOrderResult
import com.syvato.user.model.GiveawayProduct
import com.syvato.user.model.OrderDetail

import java.math.BigDecimal

import org.joda.time.DateTime

class OrderDetailInfo {

    var orderDetail: OrderDetail? = null

    /**
     * With no detail loaded, the status flags read false.
     */
    val isUnPay: Boolean get() = orderDetail?.isUnPay ?: false

    val isInvalid: Boolean get() = orderDetail?.isInvalid ?: false

    val createTime: DateTime? get() = orderDetail?.createTime
    val transaction: String? get() = orderDetail?.transaction
    val payTime: DateTime? get() = orderDetail?.payTime

    val finishTime: DateTime?
        get() = when {
            // A completion time is given only for finished or invalid orders, and every other
            // state reads null.
            orderDetail.let { it != null && it.isFinish } -> orderDetail?.completeTime
            orderDetail.let { it != null && it.isInvalid } -> orderDetail?.completeTime
            else -> null
        }

    val payTypeDesc: String
        get() = when {
            // Only pay types 1 and 2 get their own label, and every other value, including a
            // missing detail, gets the third label.
            orderDetail.let { it != null && it.payType == 1 } -> "支付宝"
            orderDetail.let { it != null && it.payType == 2 } -> "微信"
            else -> "付款链接"
        }

    constructor()
    /**
     * Leaves orderDetail null, so the amount getters fall back to summing the lists, with coupon
     * at 0.0.
     */
    constructor(data: ConfirmOrderResult) {
        this.goodVOS = data.goodVOS
        this.giftVOS = data.giftVOS
    }

    constructor(data: OrderDetail) {
        this.goodVOS = data.orderDetails
        this.giftVOS = data.orderGiftDetails
        this.orderId = data.id
        this.coupon = data.couponPrice
        this.orderDetail = data
    }

    var goodVOS: List<BaseProduct>? = null

    var giftVOS: List<GiveawayProduct>? = null

    var orderId: String? = null

    var coupon = 0.0

    /**
     * 是否存在定金商品
     */
    val hasDepositProduct: Boolean
        get() = goodVOS?.firstOrNull { it.isDeposit } != null

    /**
     * 商品总额：所有商品总额之和
     */
    val goodsAmount: BigDecimal
        get() {
            // With a detail this returns its amount. Otherwise it adds each good's totalPrice to
            // each gift's price times its count: one good at 20 plus two gifts at 5 gives 30.
            orderDetail.apply {
                if (this != null) {
                    return BigDecimal.valueOf(this.amount)
                } else {
                    var amount = BigDecimal(0.0)
                    goodVOS?.forEach {
                        amount = amount.add(it.totalPrice)
                    }
                    giftVOS?.forEach {
                        amount = amount.add(BigDecimal.valueOf(it.price).multiply(it.goodNumber.toBigDecimal()))
                    }
                    return amount
                }
            }
        }

    /**
     * 正价商品 + 定金
     */
    val payOnline: BigDecimal
        get() {
            var payOnline = BigDecimal(0.0)
            // Deposit goods count their deposit price and other goods their full price, each times
            // the quantity, and gifts are left out. For example, two deposit goods at 10 plus one
            // good at 30 gives 50.
            goodVOS?.forEach {
                if (it.isDeposit) {
                    payOnline = payOnline.add(BigDecimal.valueOf(it.depositPrice).multiply(it.goodNumber.toBigDecimal()))
                } else {
                    payOnline = payOnline.add(BigDecimal.valueOf(it.price).multiply(it.goodNumber.toBigDecimal()))
                }
            }
            return payOnline
        }

    /**
     * 订单总额：商品总额 -　优惠
     */
    val totalPayPrice: BigDecimal
        get() {
            // Not floored at zero, so a coupon larger than the goods amount gives a negative
            // total.
            return goodsAmount.subtract(BigDecimal.valueOf(coupon))
        }

    /**
     * 在线支付金额：商品总额（定金+正常） -　优惠
     */
    val toPayPrice: BigDecimal
        get() {
            return if (orderDetail != null) {
                BigDecimal.valueOf(orderDetail!!.realPrice)
            } else {
                // With deposit goods, the online amount is payOnline minus coupon plus the gifts'
                // value: 50 − 5 + 10 = 55.
                if (hasDepositProduct) {
                    var price = BigDecimal(0.0)
                    giftVOS?.forEach {
                        price = price.add(BigDecimal.valueOf(it.price).multiply(it.goodNumber.toBigDecimal()))
                    }
                    payOnline.subtract(BigDecimal.valueOf(coupon)).add(price)
                } else {
                    totalPayPrice
                }
            }
        }

    /**
     * 线下支付金额：仅限定金商品，商品总额 - 在线支付
     */
    val balance: BigDecimal
        get() {
            return if (orderDetail != null) {
                BigDecimal.valueOf(orderDetail!!.balancePayment)
            } else {
                // Without deposit goods, toPayPrice equals totalPayPrice, so this is zero.
                totalPayPrice.subtract(toPayPrice)
            }
        }


}
