/*
 * Reads the report id from the screen's arguments, fetches the matching inspection reports through
 * OrderService, and puts the result into the list that the activity's adapter is built on.
 */
package com.syvato.user.main.order.report

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.main.order.OrderService
import com.syvato.user.main.order.model.InspectionReportModel

class InspectionReportVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * The safe cast gives null when the entry is missing or is not a String, and that null is then
     * sent as the request's id.
     */
    val id: String? = map[InspectionReportActivity.ARG_ID] as? String
    val list = ObservableAdapterList<InspectionReportModel>()
    /**
     * Created on the first loadData call, without locking.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        requestMix({ api.inspectionReport(mapOf("id" to id)).check() }) {
            success {
                // setNewData replaces the contents, so a reload swaps the rows instead of adding
                // to them.
                list.setNewData(it)
                // An empty response still clears the old rows first and then switches to the empty
                // state.
                if (it.isEmpty()) showEmpty()
            }
        }
    }
}
