/*
 * Fetches the logistics list for an order id and replaces the observable list with the result. The
 * id comes from the construction map and is posted as the id field of the body. An empty result
 * also triggers showEmpty.
 */
package com.syvato.user.main.order.logistics

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.model.LogisticsModel

class LogisticsListVM(app: Application, map: MutableMap<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * The id is read with as? String, so a non-String value becomes null and is still posted.
     */
    val id = map["id"] as? String
    val list = ObservableAdapterList<LogisticsModel>()

    private val api: LogisticsService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(LogisticsService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        requestMix({ api.logisticsList(mapOf("id" to id)).check() }, {
            success {
                // The list is replaced rather than appended, so each call resets its contents.
                list.setNewData(it)
                if (it.isEmpty()) {
                    showEmpty()
                }
            }
        })
    }
}
