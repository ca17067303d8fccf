/*
 * Fetches the current shop's coupons page by page into an observable list. The usable flag is read
 * once from the construction map and picks the status filter. Each loadData call builds a request
 * and advances the page counter only on success.
 */
package com.syvato.user.main.order.coupon

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.getShopId
import com.syvato.user.main.order.OrderService
import com.syvato.user.model.CouponModel
import kotlin.LazyThreadSafetyMode

class MyCouponVM(
    app: Application,
    map: Map<String, Any?>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {
    /**
     * A missing or non-Boolean entry gives false, which sends status 2 instead of 1.
     */
    val useable: Boolean = map["useable"] as? Boolean ?: false
    val list = ObservableAdapterList<CouponModel>()
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }

    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        // Refresh starts again at page 1; otherwise the next page is requested, e.g. page 3 after
        // page 2 has loaded.
        val mPage = if (isRefresh) 1 else page + 1
        requestMix({
            api.couponList(
                mapOf(
                    "shopId" to getShopId(),
                    "status" to if (useable) 1 else 2,
                    "limit" to 20,
                    "page" to mPage
                )
            ).checkAndRefresh(isRefresh, this@MyCouponVM)
        }) {
            normal = isNormal
            refresh = isRefresh
            success {
                // The page only moves on success, so a failed load-more asks for the same page
                // again next time.
                page = mPage
                list.addData(it.data, isRefresh)
            }
        }
    }
}
