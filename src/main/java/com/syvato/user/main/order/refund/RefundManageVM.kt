/*
 * Fetches an order's refund application records 20 at a time through RefundService and collects
 * them in an observable list that the activity's adapter renders. Paging state lives in the base
 * page field.
 */
package com.syvato.user.main.order.refund

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.main.order.model.RefundRecordModel
import com.syvato.user.shopId

class RefundManageVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(RefundService::class.java)
    }

    /**
     * The value is null when the map has no String under orderId, and it is then sent as null.
     */
    val id = map["orderId"] as? String
    //数据
    val list = ObservableAdapterList<RefundRecordModel>()


    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        // A refresh asks for page 1. With page 3 loaded, a load-more asks for page 4.
        val p = if (isRefresh) 1 else page + 1
        requestMix({
            val map = hashMapOf<String, Any?>()
            map["shopId"] = shopId
            map["orderId"] = id
            map["page"] = p
            map["limit"] = 20
            return@requestMix api.applyRecordList(map).checkAndRefresh(
                isRefresh,
                this@RefundManageVM
            )
        }, {

            // Both flags are set on the request before its result is handled.
            refresh = isRefresh; normal = isNormal
            success {
                // Page advances only on success, so a failed load-more asks for the same page
                // again.
                page = p
                list.addData(it.data, isRefresh)
            }
        })
    }
}
