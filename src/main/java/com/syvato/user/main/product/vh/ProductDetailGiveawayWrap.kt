/*
 * Holds the giveaway entries that ProductDetailGiveawayVH shows in its nested list.
 */
package com.syvato.user.main.product.vh

data class ProductDetailGiveawayWrap(
    var list: List<Any>
)
