/*
 * A plain holder for a remark, two GiveawayProduct lists and a manufacturer id. Unlike its
 * neighbours, it is not Parcelable.
 */
package com.syvato.user.model

/**
 * 后台下单的状态返回：
 */
class CreateProOrderError {
    //当前订单中商品的错误提示
    var remarks: String? = null

    //失效的商品
    var goodVOS: MutableList<GiveawayProduct>? = null

    //活动赠品无效原因
    var giftVOS: MutableList<GiveawayProduct>? = null
    var manufacturerId: Long = 0
}
