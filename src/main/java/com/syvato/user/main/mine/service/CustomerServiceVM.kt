/*
 * Loads the current shop's customer service info and flattens it into display items. The list
 * starts with one header, followed by one entry per manufacturer that holds its manager contacts.
 * The activity's adapter reads this same list.
 */
package com.syvato.user.main.mine.service

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.main.mine.service.model.ServiceHeader
import com.syvato.user.main.mine.service.model.ServiceMechanism
import com.syvato.user.shopId
import kotlin.LazyThreadSafetyMode

class CustomerServiceVM (
    app: Application,
    map: Map<String, Any?>,
    savedStateHandle: SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {

    val list = ObservableAdapterList<Any>()

    /**
     * Created on first use with no locking, so it is only safe to use from one thread.
     */
    private val api: CustomerServiceApi by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(CustomerServiceApi::class.java)
    }

    fun loadData() {
        requestMix(
            {
                // The request body carries only shopId, and check runs on the response before
                // success sees the item.
                api.getCustomerService(
                        mapOf(
                            "shopId" to shopId,
                        )
                    ).check()
            },
            {
                success { item ->
                    val arrayList = arrayListOf<Any>()
                    arrayList.add(ServiceHeader(item))
                    // A null manufacturer list leaves only the header. A manager with a null or
                    // empty phone is left out, so an entry can have no children.
                    item.manufacturerInfoVO?.forEach { info ->
                        arrayList.add(ServiceMechanism(info.manufacturerName, "", arrayListOf<ServiceMechanism>().apply {
                            if (!info.areaMobile.isNullOrEmpty())add(ServiceMechanism("地级经理-${info.areaName}", info.areaMobile))
                            if (!info.countyMobile.isNullOrEmpty())add(ServiceMechanism("县级经理-${info.countyName}", info.countyMobile))
                        }))
                    }
                    // Replaces the list's whole contents on each successful load.
                    list.setNewData(arrayList)
                }
            }
        )
    }

}
