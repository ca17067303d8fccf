/*
 * Top-level session helpers. Login state comes from the cached token, and user and shop data come
 * from UserSession through the application context. Missing values fall back to defaults: an empty
 * list, shop id 0, shop type 1, or an empty mobile.
 */
package com.syvato.user

import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.utils.Cache
import com.syvato.user.model.ShopModel
import com.syvato.user.model.UserInfo

/**
 * 是否登录。
 *
 */
fun isLogin(): Boolean = !Cache.getString(Common.TOKEN).isNullOrEmpty()

/**
 * 获取用户信息
 *
 */
fun getUserInfo(): UserInfo = UserSession.getUserInfo(BaseApp.app)

/**
 * 当前客户的店铺
 *
 */
fun getShop() = UserSession.getShop(BaseApp.app)

/**
 * 返回所有的店铺
 *
 */
fun getShops(): List<ShopModel> = getUserInfo().list.orEmpty()

/**
 * 获取用户的客户id，即 customerId
 *
 */
fun getCustomerId(): Long = getUserInfo().id

/**
 * 店铺 id
 *
 */
fun getShopId():Long  = getShop()?.id ?: 0

/**
 * 店铺类型
 *
 */
fun getShopType(): Int {
    // With no current shop, the type falls back to 1.
    return getShop()?.type ?: 1
}

/**
 * 获取 手机号（注册手机号）
 *
 */
fun getMobile(): String {
    // Returns an empty string rather than null when no mobile is stored.
    return getUserInfo().mobile ?: ""
}
