/*
 * Holds the two fixed tab labels for the search result screen and the keywords read from the same
 * "kewords" map entry as the product list.
 */
package com.syvato.user.main.search

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.widget.tab.model.TabBean

class SearchResultVM(app: Application, map: Map<String, Any?>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    val tabData: ArrayList<TabBean> by lazy {
        arrayListOf(
            TabBean("好产品"),
            TabBean("好品牌")
        )
    }
    var keywords = map["kewords"] as? String
}
