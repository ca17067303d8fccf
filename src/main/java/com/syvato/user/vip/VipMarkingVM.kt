/*
 * Fetches member detail through requestMix and, on success, stores it, replaces the image list and
 * calls fetch. The activity reads detail and list from here.
 */
package com.syvato.user.vip

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.model.BaseImage
import com.syvato.commonlib.mvvm.vm.BaseVm

class VipMarkingVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    var detail: VipMemberDetailModel? = null
    val list = ObservableAdapterList<BaseImage>()
    /**
     * NONE skips locking, so first access is expected from one thread.
     */
    private val api: VipService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(VipService::class.java)
    }

    fun loadData() {
        requestMix({ api.memberDetail().check() }) {
            success {
                detail = it
                // Replaces the adapter's rows wholesale; images may be null.
                list.setNewData(it.images)
                fetch()
            }
        }
    }

}
