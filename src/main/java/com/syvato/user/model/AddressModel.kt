package com.syvato.user.model

/**
 * 地址
 *
 * @property consignee 收货人
 * @property consigneeAddress 楼栋、房间号
 * @property consigneeMobile 手机号
 * @property consigneeRegion 地址
 */
class AddressModel(
    var consignee: String?,
    var consigneeAddress: String?,
    var consigneeMobile: String?,
    var consigneeRegion: String?
)
