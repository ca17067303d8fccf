/*
 * Holds the state for buying a membership, which is shared with VipOrderConfirmActivity. loadData
 * fetches the order summary. toPay asks the server for payment data, stores the returned orderId
 * and starts the payment. checkOrderStatus looks up that order, then either reports failure or
 * opens the success screen and closes the activity. payType and orderId carry the user's choice
 * and the pending order between these calls.
 */
package com.syvato.user.main.order

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.shopId
import com.syvato.user.model.OrderDetail
import com.syvato.user.payment.PayHelper
import com.syvato.user.payment.model.PayInfo

class VipOrderConfirmVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) : BaseVm(app, map, savedStateHandle) {

    /**
     * Built lazily on first use, with no synchronization.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(OrderService::class.java) }

    var orderDetail: OrderDetail? = null
    // 1 = Alipay, 2 = WeChat Pay
    var payType = 0
    var orderId = ""

    fun isAliPay() = payType == 1
    fun isWxPay() = payType == 2

    fun loadData(){
        requestMix({
            api.confirmMemberOrder(mapOf("shopId" to shopId)).check()
        },{
            normal = true
            success {
                orderDetail = it
                fetch()
            }
        })
    }

    fun toPay(activity: Activity, code: String?){
        // This stops the request until the user has picked Alipay or WeChat Pay.
        if(payType <= 0){
            toast("请选择支付方式")
            return
        }
        requestMix({
            api.payMember(mapOf(
                "code" to code,
                "payType" to payType,
                "shopId" to shopId
            )).check()
        },{
            loadingType = 1
            success {
                // If parsing fails, payInfo is null, so the payment is not started and orderId
                // keeps its previous value.
                val payInfo = try {
                    GsonUtil.getGsonInstance().fromJson(it, PayInfo::class.java)
                } catch (e: Exception){
                    e.printStackTrace()
                    null
                }
                if(payInfo != null) {
                    // A null orderId becomes empty, which makes checkOrderStatus skip the lookup.
                    orderId = payInfo.orderId ?: ""
                    // The raw JSON goes to PayHelper, not the parsed PayInfo.
                    PayHelper.toPay(activity, payType, it, "exampleapp://order/alipay")
                }
            }
        })
    }

    fun checkOrderStatus(activity: Activity){
        // Before any payment attempt, orderId is empty, so resuming the screen sends no request.
        if(orderId.isNotEmpty()){
            requestMix({
                api.orderDetail(mapOf("id" to orderId)).check()
            },{
                loadingType = 1
                success {
                    // An order that is still unpaid is reported as a failed payment. The activity
                    // stays open and the user can try again.
                    if(it.isUnPay){
                        toast("支付失败")
                    } else {
                        toast("恭喜，您已开通会员")
                        activity.startActivity(Intent(activity, JoinOrderSuccessActivity::class.java))
                        activity.finish()
                    }
                }
            })
        }
    }
}
