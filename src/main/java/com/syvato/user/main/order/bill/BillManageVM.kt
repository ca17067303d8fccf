/*
 * Fetches the invoice records for one id through OrderService and puts them into an observable
 * list that the activity's adapter shows. Each loadData call wraps the request in requestMix and,
 * on success, replaces the whole list.
 */
package com.syvato.user.main.order.bill

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.main.order.OrderService
import com.syvato.user.main.order.model.BillModel
import kotlin.LazyThreadSafetyMode

class BillManageVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {
    /**
     * Null when the map has no ARG_ID entry or holds a non-String value under it.
     */
    val id = map[BillManageActivity.ARG_ID] as? String
    val list = ObservableAdapterList<BillModel>()

    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        requestMix({
            api.getInvoice(
                    mapOf("id" to id)
                ).check()
        }) {
            success {
                list.setNewData(it)
                // The empty result is still set first, so old rows are cleared before the empty
                // state shows.
                if (it.isEmpty()) {
                    showEmpty()
                }
            }
        }
    }
}
