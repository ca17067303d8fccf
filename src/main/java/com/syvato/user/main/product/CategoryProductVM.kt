/*
 * Holds the category product list and loads it one page at a time. Each loadData call sends the
 * category id, keyword, page size, page number and shop id to categoryProductsList. On success it
 * stores the page number and passes the results to the shared list, with isRefresh marking whether
 * they belong to the first page.
 */
package com.syvato.user.main.product

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.model.RefreshAndLoadModel
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.getShopId
import com.syvato.user.model.BaseProduct
import kotlin.LazyThreadSafetyMode

class CategoryProductVM(
    app: Application,
    map: Map<String, Any?>,
    savedStateHandle: SavedStateHandle
) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * as? gives null when "id" is missing or is not a Long (an Int, for example), and the request
     * then sends a null categoryId.
     */
    var categoryId: Long? = map["id"] as? Long
    var keywords: String? = null
    val list = ObservableAdapterList<Any>()
    /**
     * Created on first use. LazyThreadSafetyMode.NONE does no locking, so the first access is
     * assumed to come from a single thread.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(ProductService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        // This local page shadows the inherited page. A refresh asks for 1; otherwise, if page 2
        // was the last one stored, it asks for 3.
        val page = if (isRefresh) 1 else page + 1
        requestMix<RefreshAndLoadModel<List<BaseProduct>>>({
            api.categoryProductsList(HashMap<String, Any?>().apply {
                put("categoryId", categoryId)
                // keyword is null before any search and an empty string after the field is
                // cleared.
                put("keyword", keywords)
                put("limit", 20)
                put("page", page)
                put("shopId", getShopId())
            }).checkAndRefresh(isRefresh, this@CategoryProductVM)
        }
        ) {
            this.normal = isNormal
            this.refresh = isRefresh
            success {
                // The page number is stored only on success, so a failed load-more asks for the
                // same page again next time.
                this@CategoryProductVM.page = page
                list.addData(it.data, isRefresh)
            }
        }
    }
}
