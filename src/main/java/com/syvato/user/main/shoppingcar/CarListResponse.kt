/*
 * Holds one shop's cart group: shop and manufacturer ids and names, minimum purchase amount,
 * freight text, and its cart goods in a ListResponse.
 */
package com.syvato.user.main.shoppingcar

import com.syvato.commonlib.model.ListResponse
import com.syvato.user.model.CarProductModel

open class CarListResponse(
    var freightDescr: String? = null,
    var manufacturerName: String? = null,
    var manufacturerId: Long = 0,
    var minimumPurchaseAmount: Double = 0.00,
    var shopId: Long = 0,
    var cartGoodVOS: ListResponse<List<CarProductModel>>
)
