/*
 * Holds the keyword and result list for manufacturer search and loads results page by page, 20 per
 * request, through the search service.
 */
package com.syvato.user.main.search

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.model.ManufacturerModel
import com.syvato.user.shopId

import java.util.HashMap

import kotlin.LazyThreadSafetyMode

class SearchResultFactoryVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle: SavedStateHandle
) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * Starts from the keyword passed under the "kewords" key; the fragment overwrites it when the
     * search changes.
     */
    var keywords: String? = map["kewords"] as? String
    val list = ObservableAdapterList<ManufacturerModel>()

    private val api: SearchService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(SearchService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        // A refresh asks for page 1, otherwise the next page; for example, with page 3 loaded,
        // loading more asks for page 4.
        var rePage = if (isRefresh) 1 else page + 1
        requestMix({
            api.manufacturerList(HashMap<String, Any?>().apply {
                put("keyword", keywords)
                put("limit", 20)
                put("shopId", shopId)
                put("page", rePage)
            }).checkAndRefresh(isRefresh, this@SearchResultFactoryVM)
        }) {
            normal = isNormal//是否显示正常UI
            refresh = isRefresh//是否刷新列表
            success {
                // The page only advances on success, so a failed load-more asks for the same page
                // again next time.
                page = rePage
                list.addData(it.data, isRefresh)
            }
        }
    }

}
