/*
 * Holds a shipment's recipient details, carrier name and logo, and its list of tracking steps;
 * every field is read-only and null by default.
 */
package com.syvato.user.model

import com.syvato.commonlib.model.BaseImage

/**
 * -- 物流
 */
class LogisticDetailModel {
    val consignee: String? = null
    val consigneeAddress: String? = null
    val consigneeMobile: String? = null
    val consigneeRegion: String? = null
    val expName: String? = null
    val logistics: String? = null
    val logo: BaseImage? = null
    val list: List<LogisticTrajectory>? = null
}
