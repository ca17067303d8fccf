/*
 * Pairs a product with the background resource its row is drawn on.
 */
package com.syvato.user.main.order.detail.vh

import com.syvato.user.model.BaseProduct

data class OrderDetailProduct(
        var product: BaseProduct,
        var bgRes: Int
)
