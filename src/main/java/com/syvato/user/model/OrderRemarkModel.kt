/*
 * Holds one optional remark message, which is null by default.
 */
package com.syvato.user.model

class OrderRemarkModel (
        var message: String? = null
)
