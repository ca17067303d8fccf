/*
 * Immutable customer-service data: a mobile, two time strings and manufacturers.
 */
package com.syvato.user.model

class CustomerServiceModel(
    val mobile: String? = null, val mobileTime: String? = null, val onlineTime: String? = null,
    val manufacturerInfoVO: List<ManufacturerInfo>? = null
)
