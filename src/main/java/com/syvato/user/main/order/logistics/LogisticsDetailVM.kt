/*
 * Loads the detail of one logistics record and exposes its entries as LogisticsWrap items in an
 * observable list. The isRefund flag picks between the refund and normal endpoints, and id is sent
 * under the matching key. On success the model is kept in detail, the last wrap is flagged, and
 * the list is replaced before fetch is called.
 */
package com.syvato.user.main.order.logistics

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.main.order.logistics.vh.LogisticsWrap
import com.syvato.user.model.LogisticDetailModel

class LogisticsDetailVM(app: Application, map: MutableMap<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * The id is read with as? Long, so a missing or non-Long value becomes null and is still sent
     * in the body.
     */
    val id = map["id"] as? Long
    /**
     * When the value is absent or not a Boolean this is false, so the normal logistics endpoint is
     * used.
     */
    val isRefund = map["isRefund"] as? Boolean ?: false

    var detail: LogisticDetailModel? = null
    val list = ObservableAdapterList<LogisticsWrap>()

    private val api: LogisticsService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(LogisticsService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        requestMix({
            // Both branches send the same id: refunds use the refundId key, other records use
            // logisticsId.
            if (isRefund) {
                api.logisticsDetail("/product/order/refund/logistics/detail", mapOf("refundId" to id)).check()
            } else {
                api.logisticsDetail("/product/order/logistics/detail", mapOf("logisticsId" to id)).check()
            }
        }, {
            success {
                detail = it
                val wraps = it.list?.map { LogisticsWrap(it) }
                // Only the final entry is flagged. A null or empty list flags nothing.
                wraps?.lastOrNull()?.isLast = true
                list.setNewData(wraps)
                fetch()
            }
        })
    }
}
