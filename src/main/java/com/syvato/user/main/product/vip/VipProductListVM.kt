/*
 * Backs a VIP product list: a refresh first fetches the VIP categories, keeps the previous
 * selection if it still exists (otherwise the first category), then loads page 1 of that
 * category's products for the current shop. Loading more fetches the next page for the same
 * category. Products go into the observable adapter list, and categoryList plus the inherited page
 * counter are shared by both loaders.
 */
package com.syvato.user.main.product.vip

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.getShopId
import com.syvato.user.main.product.ProductService
import com.syvato.user.model.VipCategoryModel

class VipProductListVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    val list = ObservableAdapterList<Any>()
    var categoryList: List<VipCategoryModel>? = null
    private val api by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(ProductService::class.java) }

    /**
     * Id of the selected category, or 0 when nothing is loaded or selected.
     */
    val categoryId: Long
        get() = categoryList?.firstOrNull { it.isSelected }?.id ?: 0L

    /**
     * 刷新时先加载分类再加载列表，否则只加载下一页列表
     */
    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        if (!isRefresh) {
            loadList(isNormal, isRefresh)
            return
        }
        requestMix({
            //分类
            api.vipCategoryList().check()
        }) {
            normal = true
            refresh = true
            success {
                //重选选择
                val model = it.firstOrNull { item -> item.id == categoryId }
                if (categoryId > 0 && model != null) {
                    model.isSelected = true
                } else {
                    it.firstOrNull()?.isSelected = true
                }

                categoryList = it
                if (it.isNotEmpty()) {
                    loadList(isNormal, isRefresh)
                } else {
                    list.clear()
                    showEmpty()
                }
            }
        }

    }

    fun loadList(isNormal: Boolean, isRefresh: Boolean) {
        // Refresh asks for page 1; otherwise, with page 3 loaded, page 4 is requested.
        val rePage = if (!isRefresh) page + 1 else 1
        requestMix({
            api.vipProductsList(hashMapOf<String, Any>().apply {
                put("limit", 20)
                put("page", rePage)
                put("categoryId", categoryId)
                put("shopId", getShopId())
            }).checkAndRefresh(isRefresh, this@VipProductListVM)
        }) {
            normal = isNormal
            refresh = isRefresh
            success {
                // page only advances on success, so a failed load-more retries the same page.
                page = rePage
                list.addData(it.data, isRefresh)
                if (isRefresh) {
                    postScrollToTop()
                    fetch()
                }
            }

            error {
                //刷新失败时清空数据
                if (isRefresh) {
                    list.clear()
                    fetch()
                }
            }
        }
    }
}
