/*
 * Wraps a product for the parameter card row.
 */
package com.syvato.user.main.product.vh

import com.syvato.user.model.BaseProduct

data class ProductDetailParameterWrap(var product: BaseProduct)
