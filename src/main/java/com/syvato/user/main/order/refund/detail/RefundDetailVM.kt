/*
 * Loads one refund's detail and keeps it for the screen. A first request sends the customer, order
 * and refund ids. Only when the goods must be sent back does a second request fetch the return
 * address, and its fields are copied into the same detail object. On success the detail is stored,
 * its items replace the product list, and `fetch()` is called.
 */
package com.syvato.user.main.order.refund.detail

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.customerId
import com.syvato.user.main.order.model.RefundDetailModel
import com.syvato.user.main.order.refund.RefundService
import com.syvato.user.model.CanRefundProduct

import kotlin.LazyThreadSafetyMode

class RefundDetailVM(app: Application, map: MutableMap<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    /**
     * `as? Long` gives null when the map has no `id` or holds it as another type, such as Int.
     */
    val id: Long? = map["id"] as? Long
    val orderId: String? = map["orderId"] as? String

    var detail: RefundDetailModel? = null

    val list = ObservableAdapterList<CanRefundProduct>()

    /**
     * The Retrofit service is created on first use, without thread synchronization.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(RefundService::class.java) }

    fun loadData() {
        requestMix(block = {
            //详情
            val map = mutableMapOf<String, Any?>().apply {
                this["customerId"] = customerId
                this["orderId"] = orderId
                this["refundId"] = id
            }
            val detail = api.refundDetail(map).check()

            if (!detail.toBeSendBack) {
                detail
            } else {
                //收货地址
                val adressMap = mapOf("orderId" to orderId)
                // The address request uses only the order id. It runs in the same block after the
                // detail request, so both must succeed before the success callback runs.
                val adressModel = api.returnAddress(adressMap).check()
                detail.contact = adressModel.consignee
                detail.telephone = adressModel.consigneeMobile
                detail.address = adressModel.consigneeAddress
                detail
            }
        }, build = {
            normal = true
            success {
                // The detail is stored before `fetch()` so that the screen reads the new data.
                // Setting it also allows reloads on resume.
                detail = it
                list.setNewData(it.items)
                fetch()
            }
        })
    }
}
