/*
 * Value holder for a manufacturer name plus county and area contact names and mobiles.
 */
package com.syvato.user.model

data class ManufacturerInfo(
    val manufacturerName: String?, val countyName: String?, val countyMobile: String?, val areaName: String?,
    val areaMobile: String?
)
