/*
 * Loads one product's detail for the current shop, flattens it into an ordered list of section
 * wrappers followed by detail images, and adds that product to the cart. loadData sends the detail
 * request and, on success, stores the product in detailData and replaces the adapter list's
 * content. addCar depends on that stored product and returns early until a load has succeeded.
 * After a successful add it asks CartCountHelper to refresh the cart list, emits ADD_CAR_SUCCESS
 * and shows a toast.
 */
package com.syvato.user.main.product

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkStatus
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.toast.toast
import com.syvato.user.getShopId
import com.syvato.user.main.product.vh.ProductDetailCountdownWrap
import com.syvato.user.main.product.vh.ProductDetailDiscountWrap
import com.syvato.user.main.product.vh.ProductDetailFreightWrap
import com.syvato.user.main.product.vh.ProductDetailGiveawayWrap
import com.syvato.user.main.product.vh.ProductDetailImagesWrap
import com.syvato.user.main.product.vh.ProductDetailInfoWrap
import com.syvato.user.main.product.vh.ProductDetailParameterWrap
import com.syvato.user.main.shoppingcar.CartCountHelper
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.BaseProductActivityModel

class ProductDetailVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    /**
     * Code passed to emit after a successful add to cart, so observers can tell this event apart.
     */
    val ADD_CAR_SUCCESS = 1000

    /**
     * A missing entry, or a value that is not a Long (an Int 5, for example), gives 0L.
     */
    val id = map["id"] as? Long ?: 0L

    val list = ObservableAdapterList<Any>()

    /**
     * Created on first use, with no locking under LazyThreadSafetyMode.NONE, so the first access
     * should stay on one thread.
     */
    private val api: ProductService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(ProductService::class.java)
    }

    /**
     * Set only in loadData's success block; addCar reads the product id from it.
     */
    var detailData: BaseProduct? = null

    fun loadData() {
        // The cart count request is started separately and does not wait for the detail result.
        CartCountHelper.requestCartCount()
        requestMix({
            api.productDetail(mutableMapOf<String, Any?>().apply {
                this["goodId"] = id
                this["shopId"] = getShopId()
            }).check()
        }, {
            success {
                this@ProductDetailVM.detailData = it

                // The order of the adds below sets the order of sections on screen.
                val items: MutableList<Any> = mutableListOf()

                //处理图片
                items.add(ProductDetailImagesWrap(it.headImages ?: mutableListOf()))

                //处理秒杀时间
                it.activityTime?.run {
                    // A countdown appears only for a positive time; null, 0 or a negative value
                    // adds no section.
                    if (this > 0) {
                        items.add(ProductDetailCountdownWrap(this, it.activityType))
                    }
                }
                //处理商品信息
                items.add(ProductDetailInfoWrap(it))

                //处理优惠信息
                if (!it.giftVOS.isNullOrEmpty() || !it.specialVOS.isNullOrEmpty()) {
                    // Specials are tagged 1 and go first, then gifts are tagged 2, so 2 specials
                    // and 1 gift give types [1, 1, 2]; the response objects themselves are
                    // changed.
                    val discount = mutableListOf<BaseProductActivityModel>().apply {
                        it.specialVOS?.forEach { discount ->
                            discount.activityType = 1
                            this.add(discount)
                        }
                        it.giftVOS?.forEach { discount ->
                            discount.activityType = 2
                            this.add(discount)
                        }
                    }.filterNotNull()
                    items.add(ProductDetailDiscountWrap(discount))
                }

                //处理赠送
                if (!it.giftGoods.isNullOrEmpty()) {
                    // The !! is covered by the isNullOrEmpty check above.
                    items.add(ProductDetailGiveawayWrap(it.giftGoods!!))
                }
                //处理商品参数
                items.add(ProductDetailParameterWrap(it))

                //处理运费说明
                items.add(ProductDetailFreightWrap(it.freightDescr ?: ""))

                // A plain string marker placed between the section wrappers and the raw detail
                // images appended after it.
                items.add("line")
                it.detailImages?.run { items.addAll(this) }
                // Replaces the whole list in one call rather than appending to earlier content.
                list.setNewData(items)

                fetch()
            }
        })
    }

    fun addCar(count: Int) {
        // Does nothing until a detail load has succeeded.
        if (detailData == null) return
        requestMix({
            api.addCar(mutableMapOf<String, Any?>().apply {
                this["number"] = count
                this["shopId"] = getShopId()
                // Uses the loaded product's id, not the id field read from the map.
                this["goodId"] = detailData?.id
            }).checkStatus()
        }, {
            loadingType = 1
            success {
                CartCountHelper.postRefreshCarList()
                emit(ADD_CAR_SUCCESS)
                toast("添加成功")
            }
        })
    }

}
