/*
 * Loads pages of coupons for a shop and keeps single-choice selection state in the list that the
 * selection screen renders. loadData fetches a page and marks the coupon passed in as the default
 * until the user taps a row. onSelected records taps and getSelectedCoupon reads the result. The
 * userChose flag links them: a refresh clears it and a tap sets it.
 */
package com.syvato.user.main.order.coupon

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.model.RefreshAndLoadModel
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.shopId
import com.syvato.user.main.order.OrderService
import com.syvato.user.model.CouponModel

class CouponSelectionVM(
    app: Application,
    map: Map<String, @JvmSuppressWildcards Any>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    val defaultSelected = map[CouponSelectionActivity.DEFAULT] as? CouponModel
    val manufacturerId = map[CouponSelectionActivity.MANUFACTURER_ID] as? Long
    val amount = map[CouponSelectionActivity.AMOUNT] as? String
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(OrderService::class.java)
    }
    val list = ObservableAdapterList<CouponModel>()
    private var userChose = false
    fun loadData(isNormal: Boolean, isRefresh: Boolean) {
        // A refresh restarts at page 1; otherwise the next page is asked for. For example, once
        // page 2 has loaded, loading more requests page 3.
        val index = if (isRefresh) 1 else page + 1
        requestMix<RefreshAndLoadModel<List<CouponModel>>>({
            api.couponList(
                mapOf(
                    "manufacturerId" to manufacturerId,
                    "shopId" to shopId,
                    "status" to 0,
                    "limit" to 20,
                    "amount" to amount,
                    "page" to index
                )
            ).checkAndRefresh(isRefresh, this@CouponSelectionVM)
        }, {
            normal = isNormal
            refresh = isRefresh
            success {
                // page only moves forward on success, so a failed load-more asks for the same
                // index again.
                page = index
                // Preselect the coupon that was passed in, if it is in the loaded page
                if (isRefresh) userChose = false
                // After the user has tapped a row, later pages don't select the default again.
                val selectedCoupon = if (userChose) null
                else it.data?.find { select -> select.id == defaultSelected?.id }
                selectedCoupon?.isSelected = true
                list.addData(it.data, isRefresh)
            }
        })
    }

    fun getSelectedCoupon(): CouponModel? {
        // This returns the first coupon that is both selected and usable. A selected coupon whose
        // canUse is false gives null.
        list.forEach { coupon ->
            if (coupon.canUse && coupon.isSelected) {
                return coupon
            }
        }
        return null
    }

    fun onSelected(coupon: CouponModel) {
        userChose = true
        // Tapping the selected coupon clears it and leaves none chosen. Tapping another one makes
        // it the only selected coupon in the list.
        if (coupon.isSelected) {
            coupon.isSelected = false
        } else {
            list.forEach {
                it.isSelected = (it == coupon)
            }
        }
        // This redraws the rows so that every selection change becomes visible.
        list.notifySetNewData()
    }
}
