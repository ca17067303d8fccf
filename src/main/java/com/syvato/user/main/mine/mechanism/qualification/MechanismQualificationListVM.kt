/*
 * Holds the mechanism list for the current shop and fills it from the network. loadData asks the
 * user service API for entries matching shopId, passes the reply through check, and on success
 * hands the result to the observable list that an adapter can bind to.
 */
package com.syvato.user.main.mine.mechanism.qualification

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.model.BaseMechanism
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.shopId
import com.syvato.user.main.mine.UserServiceApi
import kotlin.LazyThreadSafetyMode

class MechanismQualificationListVM(
    app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    val list = ObservableAdapterList<BaseMechanism>()

    /**
     * LazyThreadSafetyMode.NONE skips locking, so access from more than one thread could create
     * the service more than once.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(UserServiceApi::class.java)
    }

    fun loadData() {
        requestMix({ api.getMedCo(mapOf("shopId" to shopId)).check() }) {
            success {
                list.setNewData(it)
            }
        }
    }

}
