/*
 * Read-only shipping record for an order, with carrier, logistics text and remarks, and ids that
 * default to zero.
 */
package com.syvato.user.model

/**
 * -- 物流
 */
class LogisticsModel {
    val id: Long = 0
        get() = field
    val logisticsCo: String? = null
    val logistics: String? = null
    val remarks: String? = null
    val orderId: Long = 0
}
