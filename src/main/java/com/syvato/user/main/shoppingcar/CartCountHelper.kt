/*
 * Singleton that requests the current shop's cart item count, keeps the latest value in count and
 * broadcasts it on LiveEventBus as a CART_COUNT event. postRefreshCarList starts that request and
 * also posts REFRESH_CAR so listeners can reload the cart list.
 */
package com.syvato.user.main.shoppingcar

import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.liveBusEvent.LiveBusEvent
import com.syvato.commonlib.liveBusEvent.LiveBusEvent.LiveBusEventType
import com.syvato.user.getShopId
import com.jeremyliao.liveeventbus.LiveEventBus

import kotlin.LazyThreadSafetyMode

object CartCountHelper : MainScopeDelegate {

    /**
     * Created lazily on first use, without locking.
     */
    val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(ShoppingCarService::class.java)
    }

    var count: Int = 0

    fun requestCartCount() {
        requestMix({
            api.cartCount(mapOf("shopId" to getShopId())).check()
        }, {
            success {
                // Count changes only inside the success handler, so other outcomes keep the
                // previous value.
                count = it
                LiveEventBus.get(LiveBusEvent::class.java)
                    .post(LiveBusEvent(LiveBusEventType.CART_COUNT, count))
            }
        })
    }

    fun postRefreshCarList() {
        requestCartCount()
        postLiveEvent(LiveBusEventType.REFRESH_CAR)
    }

    private fun postLiveEvent(type: LiveBusEventType, any: Any? = null) {
        LiveEventBus.get(LiveBusEvent::class.java).post(LiveBusEvent(type, any))
    }
}
