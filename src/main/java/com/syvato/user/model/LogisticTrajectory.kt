/*
 * One tracking step of a shipment: its time, status text, delivery status and log id.
 */
package com.syvato.user.model

import org.joda.time.DateTime

class LogisticTrajectory {
    var time: DateTime? = null
    val status: String? = null
    val updateTime: String? = null
    var deliveryStatus = 0
    var logId: Long = 0
}
