/*
 * Holds a countdown cell's end time in epoch seconds and its activity type.
 */
package com.syvato.user.main.product.vh

data class ProductDetailCountdownWrap(
    var activityTime: Long,
    var activityType: Int
)
