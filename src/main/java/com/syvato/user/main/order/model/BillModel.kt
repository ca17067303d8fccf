/*
 * Holds an order id and its bill image, both null until set.
 */
package com.syvato.user.main.order.model

import com.syvato.commonlib.model.BaseImage

class BillModel {
    var orderId: String? = null
    var image: BaseImage? = null
}
