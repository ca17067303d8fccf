/*
 * Top-level read-only properties that call their getter on each access.
 */
package com.syvato.user

val shopId: Long get() = getShopId()
val customerId: Long get() = getCustomerId()
val mobile: String get() = getMobile()
val shop get() = getShop()
val userInfo get() = getUserInfo()
