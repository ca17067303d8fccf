/*
 * Shopping-cart view model. It loads the shop's manufacturers, picks a selected manufacturer and
 * stores it in headerData, then loads cart goods page by page into the observable list.
 * loadMainList always hands off to loadData, so the manufacturer filter is in place before cart
 * goods are requested. Select-all, count changes and deletion update the items in list and then
 * call fetch. Confirming an order sends the selected normal products to the server.
 */
package com.syvato.user.main.shoppingcar

import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.http.Errors
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkStatus
import com.syvato.commonlib.http.getRefreshType
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.getShopId
import com.syvato.user.main.order.OrderConfirmActivity
import com.syvato.user.main.shoppingcar.vh.HeaderModel
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.CarProductModel
import com.syvato.user.model.ManufacturerModel
import kotlinx.coroutines.Job
import kotlin.LazyThreadSafetyMode
import kotlin.math.max

class ShoppingCarVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    /**
     * Holds mixed row items. Only BaseProduct and CarProductModel entries count as products in the
     * selection, delete and order logic.
     */
    val list = ObservableAdapterList<Any>()

    var headerData: HeaderModel? = null
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(ShoppingCarService::class.java)
    }

    fun loadMainList(refresh: Boolean, normal: Boolean) {
        requestMix({
            val map = HashMap<String, Any>()
            map["shopId"] = getShopId()
            api.mainList(map).check()
        }) {
            this.normal = normal
            this.refresh = refresh
            success {
                if (it.isEmpty()) {
                    list.clear()
                    showEmpty()
                    return@success
                }
                // Keeps the previous selection across reloads by matching its id, otherwise falls
                // back to the first manufacturer. With ids 3 and 7 and 7 selected before, 7 stays
                // selected. With ids 3 and 5, 3 is selected.
                val selected = headerData?.selectedMechanism
                val allManufacturer = ArrayList(it)
                val selectedMechanism = allManufacturer.firstOrNull { model ->
                    selected != null && model.id == selected.id
                } ?: allManufacturer[0]
                headerData = HeaderModel(allManufacturer, selectedMechanism)
                loadData(refresh, normal)
            }
            error {
                if (it is Errors) {
                    list.clear()
                }
            }
        }

    }

    fun loadData(refresh: Boolean, normal: Boolean) {
        // Refresh restarts at page 1, otherwise the next page is requested. page is only updated
        // on success, so a failed load-more asks for the same page again. For example, from page 2
        // a load-more requests 3, and page becomes 3 only when that request succeeds.
        val rePage = if (refresh) 1 else page + 1
        requestMix({
            val header = headerData
            val selectedMechanism = header?.selectedMechanism
            // manufacturerId is sent only for a non-VIP header with a selected manufacturer.
            // Otherwise it is null.
            val map = hashMapOf(
                "shopId" to getShopId(),
                "manufacturerId" to if (header != null && !header.isVip && selectedMechanism != null) selectedMechanism.id else null,
                "type" to selectedMechanism?.type,
                "page" to rePage,
                "limit" to 20
            )
            api.carList(map).check()
        }) {
            this.normal = normal
            this.refresh = refresh
            success {
                page = rePage
                minimumPurchaseAmount = it.minimumPurchaseAmount

                if (refresh) postScrollToTop()
                val buffer = ArrayList<Any>()
                it.cartGoodVOS.data?.let { it1 -> buffer.addAll(it1) }
                // There are no more pages when a page comes back empty or currPage has reached
                // totalPage.
                if (it.cartGoodVOS.data.isNullOrEmpty() || it.cartGoodVOS.currPage == it.cartGoodVOS.totalPage) {
                    listStateUpdate(getRefreshType(refresh, false))
                } else listStateUpdate(getRefreshType(refresh, true))
                list.addData(buffer, refresh)
                fetch()
            }
        }
    }

    /**
     * Non-normal products are ignored. With no normal products at all, this returns true.
     */
    fun isSelectedAll(): Boolean {
        return list.filterIsInstance<CarProductModel>()
            .none { it.isNormalProduct() && !it.isSelected }
    }

    fun onClickSelectedAll(isSelected: Boolean) {
        // Sets the flag on every BaseProduct, including ones that isSelectedAll and confirmOrder
        // skip.
        list.forEach {
            if (it is BaseProduct) it.isSelected = isSelected
        }
        list.notifySetNewData()
        fetch()
    }

    fun changCountCar(
        count: Int, item: BaseProduct, ) {
        // The minimum is item.number but never below 1. With number 5, a count of 4 is rejected.
        // With number 0, the minimum is 1.
        if (count < max(item.number, 1)) {
            toast("不能小于起购数")
            return
        }
        if (count > item.skuNumber) {
            toast("库存不足")
            return
        }
        // Cancels any earlier count request still pending, so repeated changes leave only the
        // latest one running.
        changeCountJob?.cancel()
        changeCountJob = requestMix({
            val body = HashMap<String, Any>()
            body["number"] = count
            body["shopId"] = getShopId()
            body["goodId"] = item.id
            body["id"] = item.cartId
            api.coverCar(body).checkStatus()
        }) {
            normal = false
            loadingType = 1
            loadingType = 1

            success {
                // The local count changes only after the server accepts it. The error branch still
                // redraws the row so it shows the unchanged value.
                item.goodNumber = count
                list.notifyRangeChanged(list.indexOf(item))
                fetch()
            }
            error {
                list.notifyRangeChanged(list.indexOf(item))
            }
        }
    }
    private var changeCountJob: Job? = null

    var minimumPurchaseAmount: Double = 0.0
    fun deleteCart(item: BaseProduct) {
        requestMix({
            api.deleteCart(mapOf("id" to item.cartId)).checkStatus()
        }) {
            loadingType = 1
            success {
                list.remove(item)
                // When no product rows remain, manufacturers and cart are reloaded from scratch.
                if (list.none { it is BaseProduct }) {
                    loadMainList(true, false)
                }
                CartCountHelper.requestCartCount()
                fetch()
                toast("删除成功")
            }
        }
    }

    fun confirmOrder(context: Context) {
        // Only selected normal products are ordered. The same cart ids are also serialized to JSON
        // and passed to the order confirmation screen with the response.
        val ids = list.filterIsInstance<CarProductModel>()
            .filter { it.isNormalProduct() && it.isSelected }
            .map { it.cartId }

        requestMix({
            val body = HashMap<String, Any>()
            body["cartIds"] = ids
            body["shopId"] = getShopId()
            api.confirmOrder(body).check()
        }) {
            loadingType = 1
            success {
                val ordersIdJson = GsonUtil.getGsonInstance().toJson(ids)
                OrderConfirmActivity.startOrderConfirm(context, it, ordersIdJson)
            }
        }
    }
}
