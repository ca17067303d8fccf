/*
 * Maps each payment kind to the lowercase string code it carries.
 */
package com.syvato.user.payment

enum class PayTypeEnum(val payType: String) {
    UNKNOW("unknow"),
    ALIPAY("alipay"),
    WECHAT("wechat"),
    QR("qr")
}
