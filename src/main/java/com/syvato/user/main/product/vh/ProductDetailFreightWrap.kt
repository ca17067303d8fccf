/*
 * Carries the freight description text that ProductDetailFreightVH shows in its row.
 */
package com.syvato.user.main.product.vh

data class ProductDetailFreightWrap(
    var freightDescr: String
)
