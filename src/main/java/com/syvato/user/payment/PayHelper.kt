/*
 * Sends a payment payload to a payment handler chosen by a numeric type. Type 1 gives the JSON
 * text to the Alipay handler with an optional return scheme. Type 2 gives it to the WeChat handler
 * only when WeChat is installed, and otherwise shows a toast.
 */
package com.syvato.user.payment

import android.content.Context
import com.syvato.commonlib.ext.toJson
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.utils.CheckAppExistHelper
import com.syvato.user.payment.payType.AliPayType
import com.syvato.user.payment.payType.WechatPayType
import com.google.gson.JsonElement

/**
 * 集成支付宝支付和微信支付
 */
object PayHelper {

    //支付的跳转地址scheme
    const val ORDER_DETAIL_SCHEMA = "shopapp://order/alipay"
    const val ORDER_VIP_SCHEMA = "shopapp://order/alipay"
    const val ORDER_CONFIRM_SCHEMA = "shopapp://order/alipay"

    /**
     * Any payType other than 1 or 2 does nothing and shows no message.
     */
    fun toPay(context: Context, payType: Int, data: JsonElement, thirdPartSchema: String? = null) {
        when (payType) {
            1 -> {
                AliPayType(thirdPartSchema).paySDK(data.toJson())
            }
            2 -> {
                if (CheckAppExistHelper.checkWeixinInstalled(context)) {
                    WechatPayType().paySDK(data.toJson())
                } else {
                    toast("请安装微信客户端")
                }

            }
        }
    }
}
