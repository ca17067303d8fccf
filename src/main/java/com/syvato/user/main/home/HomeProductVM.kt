/*
 * Builds the home product list in one shared observable list. A refresh first fetches the home
 * page cells, keeps the ones that are neither products nor empty, and then loads product page 1
 * after them. Loading more skips the cells and only appends the next product page. The inherited
 * page value tracks the last product page that loaded successfully. checkShopStatus is separate:
 * it sets showPop from the shop status and then calls fetch.
 */
package com.syvato.user.main.home

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.shopId

import kotlin.LazyThreadSafetyMode

class HomeProductVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    var showPop = false

    val list = ObservableAdapterList<Any>()

    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(HomeService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        if (!isRefresh) {
            loadProduct(false, isRefresh)
            return
        }
        // On a refresh the cells are requested before any products, so products are always added
        // after the cells.
        requestMix({
            api.homeDetail().check()
        }, {
            normal = isNormal
            refresh = isRefresh
            success {
                // keep only the non-product, non-empty cells; products are loaded page by page
                list.setNewData(it.filter { item -> !item.isProduct && !item.isEmpty })
                loadProduct(false, isRefresh)
            }
            error {
                // The list is cleared on failure so that page 1 products are not added after stale
                // cells.
                list.setNewData(emptyList<Any>())
                loadProduct(isNormal, isRefresh)
            }
        })
    }

    fun checkShopStatus() {
        requestMix({
            api.checkShopStatus(mapOf("shopId" to shopId)).check()
        }, {
            normal = false
            loadingType = 0
            success {
                // showPop is the opposite of the returned status, so a false status sets showPop
                // to true.
                showPop = !it
                fetch()
            }
        })
    }

    private fun loadProduct(isNormal: Boolean, isRefresh: Boolean) {
        // For example, with page at 3, loading more asks for page 4, while a refresh always asks
        // for page 1.
        val newPage = if (isRefresh) 1 else page + 1
        requestMix({
            api.allGoodList(newPage).checkAndRefresh(isRefresh, this@HomeProductVM)
        }, {
            normal = isNormal
            refresh = isRefresh
            loadingType = 0
            success {
                // page only advances on success, so a failed load-more asks for the same page
                // again.
                page = newPage
                list.addData(it.data)
            }
        })
    }
}
