/*
 * Mutable wrapper for the coupon row: an optional chosen coupon, a usable count and medicinesId,
 * with the numbers defaulting to zero.
 */
package com.syvato.user.main.order.vh

import com.syvato.user.model.CouponModel

data class OrderCouponWrap(var couponModel: CouponModel?, var count: Int = 0, var medicinesId: Long = 0)
