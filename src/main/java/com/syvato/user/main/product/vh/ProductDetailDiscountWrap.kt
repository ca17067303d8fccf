/*
 * Wraps an untyped list of items as the data for one product detail row.
 */
package com.syvato.user.main.product.vh

data class ProductDetailDiscountWrap(
    var list: List<Any>
)
