/*
 * Holds two order counts, unpaid and delivery, which both start at zero.
 */
package com.syvato.user.model

class ProductOrderLabelCount{
    var unpaidCount: Int = 0
    var deliveryCount: Int = 0
}
