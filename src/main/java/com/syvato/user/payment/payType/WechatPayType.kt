/*
 * Launches a WeChat mini program payment page for an order given as JSON. The JSON is parsed into
 * PayInfo, and its fields become query parameters on the page path. A launch request is then sent
 * through an IWXAPI created for the foreground activity.
 */
package com.syvato.user.payment.payType

import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.toast.toast
import com.syvato.user.ActivityLifeCycleImpl
import com.syvato.user.payment.PayTypeEnum
import com.syvato.user.payment.model.PayInfo
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatPayType : AbsPayType(), MainScopeDelegate {

    override val payTypeEnum: PayTypeEnum = PayTypeEnum.WECHAT
    override val payTypeCn: String = "微信"

    /**
     * Launches the WeChat mini program payment page with the order
     * parsed from the JSON pay info.
     */
    override fun paySDK(payInfo: String?) {
        // This needs a foreground activity that is not finishing; otherwise the call does nothing.
        val currentActivity = ActivityLifeCycleImpl.getInstance().getCurrentActivity()
        if (currentActivity != null && !currentActivity.isFinishing) {
            if (payInfo.isNullOrEmpty()) {
                toast("支付信息错误")
                return
            }
            var info: PayInfo? = null
            // Parse errors are only printed; the null check below then ends the call with no
            // toast.
            try {
                info = GsonUtil.getGsonInstance().fromJson(payInfo, PayInfo::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (info == null) {
                return
            }
            WXAPIFactory.createWXAPI(currentActivity, "YOUR_WECHAT_APP_ID").apply {
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                // Unlike the Alipay link, these values are appended without URL encoding. With a
                // null name, amount 12.0 and id 7, the path is
                // pages/topay/index?orderName=&orderAmount=12.0&orderId=7.
                req.path = "pages/topay/index" +
                            "?orderName=" + (info.orderName ?: "") +
                            "&orderAmount=" + info.orderAmount +
                            "&orderId=" + (info.orderId ?: "") //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
                sendReq(req)
            }
        }
    }

}
