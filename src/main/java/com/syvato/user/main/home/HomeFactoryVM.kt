/*
 * Requests manufacturer pages of 20 from HomeService, filtered by keyword and shop, and feeds them
 * into list, which the fragment's adapter shows.
 */
package com.syvato.user.main.home

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.model.ManufacturerModel
import com.syvato.user.shopId

class HomeFactoryVM(app : Application, map : Map<String,Any?>, savedStateHandle: SavedStateHandle) : BaseVm(app, map, savedStateHandle) {

    private val api by lazy (LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(HomeService::class.java) }

    var keywords = map["kewords"] as? String
    val list = ObservableAdapterList<ManufacturerModel>()

    fun loadData(isNormal: Boolean, isRefresh: Boolean){
        // Refresh always restarts at page 1; otherwise the next page follows the last loaded one,
        // so page 2 leads to a request for page 3.
        val nextPage = if (isRefresh) 1 else page + 1
        requestMix({
            val params = hashMapOf<String,Any?>()
            params["keyword"] = keywords
            params["limit"] = 20
            params["shopId"] = shopId
            params["page"] = nextPage
            api.manufacturerList(params).checkAndRefresh(isRefresh,this@HomeFactoryVM)
        }){
            normal = isNormal
            refresh = isRefresh
            success {
                // The page counter moves only on success, so a failed load more asks for the same
                // page again.
                page = nextPage
                list.addData(it.data,isRefresh)
            }
        }
    }

}
