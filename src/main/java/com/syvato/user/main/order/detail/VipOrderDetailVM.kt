/*
 * Loads one order's detail through OrderService and keeps it in orderDetail, then signals fetch so
 * the screen redraws. bindMember sends the invite code, shop id and order id, then calls loadData
 * again so the view shows the new code. payTypeDesc and payTime are read from the current
 * orderDetail each time they are used.
 */
package com.syvato.user.main.order.detail

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.getShopId
import com.syvato.user.main.order.OrderService
import com.syvato.user.model.OrderDetail

class VipOrderDetailVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle: SavedStateHandle,
) : BaseVm(app, map, savedStateHandle) {
    /**
     * The service is created on first use, with no thread synchronization.
     */
    private val api: OrderService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }

    /**
     * A missing or non-String entry gives null, and that null is sent as the id in both requests.
     */
    val id = map[VipOrderDetailActivity.ARG_ID] as? String?

    var orderDetail: OrderDetail? = null

    fun loadData() {
        requestMix({
            api.orderDetail(
                mapOf(
                    "id" to id
                )
            ).check()
        }) {
            normal = true
            success {
                // The field is set before fetch() so the view reads the new detail.
                orderDetail = it
                fetch()
            }
        }
    }

    fun bindMember(code: String) {
        requestMix({
            api.bindingMember(
                mapOf(
                    "code" to code,
                    "shopId" to getShopId(),
                    "orderId" to id
                )
            ).check()
        }) {
            loadingType = 1
            success {
                // Loading again brings back the order with its newly bound code.
                loadData()
            }
        }
    }

    /**
     * payType 1 and 2 get their own labels; any other value, or no order at all, gives the
     * payment-link label.
     */
    val payTypeDesc: String
        get() = if ((orderDetail?.payType == 1)) {
            "支付宝"
        } else if ((orderDetail?.payType == 2)) {
            "微信"
        } else {
            "付款链接"
        }


    val payTime get() = orderDetail?.payTime
}
