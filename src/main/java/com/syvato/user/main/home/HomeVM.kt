/*
 * Holds the two home tab titles, built on first access and then reused.
 */
package com.syvato.user.main.home

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.widget.tab.model.TabBean

class HomeVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {

    val tabData: ArrayList<TabBean> by lazy {
        arrayListOf(TabBean("好产品"), TabBean("好品牌"))
    }
}
