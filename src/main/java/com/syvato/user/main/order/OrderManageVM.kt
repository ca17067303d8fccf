/*
 * Fetches the order counts per label for the current shop and holds the fixed tabs for the order
 * screen. loadData stores the counts in countData before it calls fetch(), so the counts are
 * already in place when fetch runs.
 */
package com.syvato.user.main.order

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.widget.tab.model.TabBean
import com.syvato.user.model.ProductOrderLabelCount
import com.syvato.user.shopId

import kotlin.LazyThreadSafetyMode

class OrderManageVM(
    app: Application,
    map: Map<String, Any>,
    savedStateHandle:SavedStateHandle
) : BaseVm(app, map, savedStateHandle) {




    private val api: OrderService by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(OrderService::class.java) }

    /**
     * Stays null until the first labelNumber request succeeds.
     */
    var countData:ProductOrderLabelCount?=null

    /**
     * The tabs get ids 0 to 4 in the order they are shown. The list is built on first access.
     */
    val tabData:ArrayList<TabBean> by lazy {
        arrayListOf(
            TabBean("全部").also { it.id=0 },
            TabBean("待付款").also { it.id=1 },
            TabBean("待收货").also { it.id=2 },
            TabBean("已退款").also { it.id=3 },
            TabBean("已失效").also { it.id=4 },
        )
    }

    fun loadData() {
        requestMix({
            api.labelNumber(
                    mapOf(
                        "shopId" to shopId
                    )
                ).check()
        }) {
            normal=false
            loadingType=0
            success { result ->
                countData=result
                // countData is assigned just above, before this call.
                fetch()
            }
        }
    }
}
