/*
 * Loads the order list for one status filter, one page of 20 at a time, and keeps the orders in an
 * observable list. The same list is changed after a cancel or delete request succeeds: a cancelled
 * order is updated where it sits, and a deleted order is removed, so the list is not reloaded.
 */
package com.syvato.user.main.order

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.model.OrderDetail
import com.syvato.user.shopId

import kotlin.LazyThreadSafetyMode

class OrderManageChildVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle:SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {


    private val api: OrderService by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(OrderService::class.java) }



    /**
     * Read from the construction map. It is null when the key is missing or not an Int, and then
     * null is sent as the status.
     */
    val status:Int?=map["status"] as? Int


    val list=ObservableAdapterList<Any>()


    fun loadData(refresh: Boolean, normal: Boolean) {
        // page only changes on success. So from page 3, a load-more asks for page 4, and a failed
        // request asks for page 4 again.
        val newPage = if (refresh) 1 else page + 1
        requestMix({
            api.orderList(
                    mapOf(
                        "limit" to 20,
                        "page" to newPage,
                        "shopId" to shopId,
                        "status" to status
                    )
                ).checkAndRefresh(
                refresh,
                this@OrderManageChildVM
            )
        }) {
            this.normal = normal
            this.refresh = refresh
            success { result ->
                page = newPage
                if (refresh) {
                    //滚动到顶部
                    postScrollToTop()
                }
                // With refresh true the data is added as a fresh first page.
                list.addData(result.data, refresh)
            }
        }
    }



    fun cancelOrder(item: OrderDetail){
        requestMix({
            api.cancelOrder(mapOf("id" to item.id)).check()
        }){
            loadingType=1
            success {
                // The status is set here, so the row is redrawn without reloading the list.
                item.orderStatus=4
                list.notifyRangeChanged(list.indexOf(item))
            }
        }
    }

    fun deleteOrder(item: OrderDetail){
        requestMix({
            api.deleteOrder(mapOf("id" to item.id)).check()
        }){
            loadingType=1
            success {
                list.remove(item)
            }
        }
    }
}
