/*
 * Loads the detail rows for one medicines id and exposes them as an observable list. loadData
 * sends the request through requestMix, passes the response through check, and on success swaps
 * the list contents for the result.
 */
package com.syvato.user.main.mine.mechanism.qualification

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.main.mine.UserServiceApi
import com.syvato.user.model.MedDetailModel

class MechanismQualificationDocVM(
    app: Application,
    map: Map<String, Any?>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    /**
     * This is null if the key is missing or holds another type: an Int 5 gives null, not 5L. The
     * request then sends null under medicinesId.
     */
    val medicinesId = map[MechanismQualificationDocActivity.ARG_ID] as? Long

    val list = ObservableAdapterList<MedDetailModel>()

    /**
     * With mode NONE there is no locking, and the service is created on the first loadData call.
     */
    private val api by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit()
            .create(UserServiceApi::class.java)
    }

    fun loadData() {
        requestMix({
            api.getMedDetail(
                mapOf(
                    "medicinesId" to medicinesId
                )
            ).check()
        }) {
            // Only success touches the list, so on any other outcome the previous rows stay shown.
            success {
                list.setNewData(it)
            }
        }
    }
}
