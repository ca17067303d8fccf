/*
 * Fetches the shop named by the shared shopId and keeps it in showInfo. It then calls fetch, from
 * which the activity fills its views.
 */
package com.syvato.user.main.mine.address

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.main.mine.UserServiceApi
import com.syvato.user.model.ShopInfoModel
import com.syvato.user.shopId
import kotlin.LazyThreadSafetyMode

class ShoppingAddressDetailVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) : BaseVm(app, map, savedStateHandle) {
    private val api by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(UserServiceApi::class.java) }
    /**
     * Stays null until the first successful load, which is why the activity reads it through safe
     * calls.
     */
    var showInfo: ShopInfoModel? = null

    fun loadData() {
        requestMix({ api.getShop(mapOf("shopId" to shopId)).check() }) {
            success {
                // Set before fetch() so anything fetch triggers reads the new value.
                showInfo = it
                fetch()
            }
        }
    }
}
