/*
 * Loads a manufacturer's products 20 at a time and keeps them in a list the activity's adapter
 * displays. It tracks the current page and advances it only after a successful request.
 */
package com.syvato.user.main.product.factory

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.shopId
import com.syvato.user.main.product.ProductService
import com.syvato.user.model.ManufacturerModel

class FactoryProductVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * Null when the map has no entry or holds another type; the request then sends a null
     * manufacturerId.
     */
    val manufacturer = map[FactoryProductActivity.FACTORY] as? ManufacturerModel
    val list = ObservableAdapterList<Any>()
    private val api by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(ProductService::class.java) }
    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        // Refresh restarts at page 1; otherwise it asks for the page after the last one loaded,
        // e.g. page 3 after pages 1 and 2.
        val reqPage = if (isRefresh) 1 else page + 1
        requestMix({
            val param: HashMap<String, Any?> = hashMapOf(
                "limit" to 20,
                "page" to reqPage,
                "shopId" to shopId,
                "manufacturerId" to manufacturer?.id
            )
            api.manufacturerProductsList(param).checkAndRefresh(isRefresh, this@FactoryProductVM)
        }, {
            normal = isNormal
            refresh = isRefresh
            success {
                // page changes only on success, so a failed load retries the same page next time.
                page = reqPage
                list.addData(it.data, isRefresh)
            }
        })
    }
}
