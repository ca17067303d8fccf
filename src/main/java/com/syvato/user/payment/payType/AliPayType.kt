/*
 * Opens an Alipay mini program payment page for an order given as JSON. The JSON is parsed into
 * PayInfo, whose fields are joined and URL-encoded into the deep link's query, and the link is
 * then started from the foreground activity.
 */
package com.syvato.user.payment.payType

import android.content.Intent
import android.net.Uri
import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.toast.toast
import com.syvato.user.ActivityLifeCycleImpl
import com.syvato.user.payment.PayTypeEnum
import com.syvato.user.payment.model.PayInfo
import java.net.URLEncoder

class AliPayType(val thirdPartSchema: String?) : AbsPayType(), MainScopeDelegate {

    override val payTypeEnum: PayTypeEnum = PayTypeEnum.ALIPAY
    override val payTypeCn: String = "支付宝"

    /**
     * Opens the Alipay mini program payment page, passing the order
     * parsed from the JSON pay info as its query.
     */
    override fun paySDK(payInfo: String?) {
        // Without a live foreground activity, the call does nothing.
        val currentActivity = ActivityLifeCycleImpl.getInstance().getCurrentActivity()
        if (currentActivity != null && !currentActivity.isFinishing) {
            if (payInfo.isNullOrEmpty()) {
                toast("支付信息错误")
                return
            }
            var info: PayInfo? = null
            // A parse failure is only printed; info stays null, and the method then returns with
            // no toast.
            try {
                info = GsonUtil.getGsonInstance().fromJson(payInfo, PayInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (info == null) {
                return
            }
            // Missing name or id become empty. With name A, amount 12.5 and id 7, this gives
            // orderName=A&orderAmount=12.5&orderId=7, which encoding turns into
            // orderName%3DA%26orderAmount%3D12.5%26orderId%3D7 so that it travels as a single
            // query value.
            val params ="" +
                    "orderName=" + (info.orderName ?: "") +
                    "&orderAmount=" + info.orderAmount +
                    "&orderId=" + (info.orderId ?: "")
            val uri = Uri.parse("alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/topay/index&query=" + URLEncoder.encode(params, "UTF-8"))
            val intentAli = Intent(Intent.ACTION_VIEW).apply {
                data = uri
            }
            currentActivity.startActivity(intentAli)
        }
    }

}
