/*
 * Loads product search results in pages of 20 for the product result fragment and keeps them in an
 * observable list that the fragment's adapter displays. The keywords start from the "kewords" map
 * entry, and the fragment overwrites them before a refresh.
 */
package com.syvato.user.main.search

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.shopId
import kotlin.LazyThreadSafetyMode

class SearchResultProductVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(SearchService::class.java)
    }
    val list: ObservableAdapterList<Any> = ObservableAdapterList()
    var keywords = map["kewords"] as? String
    fun loadData(
        isNormal: Boolean,
        isRefresh: Boolean
    ) {
        // A refresh restarts at page 1, while otherwise the next page is requested; for example,
        // page 3 leads to a request for 4.
        val rePage = if (isRefresh) 1 else page + 1
        requestMix({
            hashMapOf<String, Any?>(
                "keyword" to keywords,
                "limit" to 20,
                "shopId" to shopId,
                "page" to rePage
            ).let {
                api.getProducts(it).checkAndRefresh(isRefresh, this@SearchResultProductVM)
            }
        }
        ) {
            normal = isNormal
            refresh = isRefresh

            success {
                // The page only advances after a successful response, so a failed load-more asks
                // for the same page again.
                page = rePage
                list.addData(it.data, isRefresh)
            }
        }
    }
}
