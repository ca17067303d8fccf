/*
 * A returnable product with its allowed and chosen return counts.
 */
package com.syvato.user.model

import java.math.BigDecimal

/**
 *
 * 可退货的商品
 */
class CanRefundProduct : BaseProduct() {

    /** 可退数量 **/
    var canRefundNum = 0

    /** 我选择退货的数量 **/
    var localCount: Int = 0

    /** 退款金额 **/
    val refundPrice : BigDecimal get() {
        // The chosen count times the unit price, so 2 × 9.9 gives 19.8.
        return  BigDecimal(localCount).multiply(BigDecimal.valueOf(price))
    }

    }
