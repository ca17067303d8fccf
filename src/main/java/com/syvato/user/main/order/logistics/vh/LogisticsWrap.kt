/*
 * Pairs a trajectory entry with whether it is the last row, which hides the bottom line.
 */
package com.syvato.user.main.order.logistics.vh

import com.syvato.user.model.LogisticTrajectory

data class LogisticsWrap (
    var data: LogisticTrajectory,
    var isLast: Boolean = false,
)
