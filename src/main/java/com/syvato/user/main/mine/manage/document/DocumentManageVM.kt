/*
 * Fetches the current shop's documents and turns them into a fixed list for the screen. loadData
 * posts shopId to getDocumentList through requestMix and, on success, replaces list with getData's
 * result, so the same eleven type slots appear whether or not each has a document.
 */
package com.syvato.user.main.mine.manage.document

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.user.model.DocumentManage
import com.syvato.user.shopId

import kotlin.LazyThreadSafetyMode

class DocumentManageVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    private val api: DocumentServiceApi by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(DocumentServiceApi::class.java)
    }

    /**
     * Shared with the activity's adapter and replaced wholesale on each successful load.
     */
    val list = ObservableAdapterList<DocumentManage>()

    fun loadData() {
        requestMix({
            api.getDocumentList(mapOf(Pair("shopId", shopId))).check()
        }) {
            refresh = true
            normal = true
            success {
                list.setNewData(getData(it))
            }
        }
    }

    // One entry per document type 1..11; types missing from the response get an empty placeholder
    private fun getData(data: List<DocumentManage>): List<DocumentManage> {
        val list = arrayListOf<DocumentManage>()
        for (i in 1..11) {
            // With duplicate types only the first entry is kept, and types outside 1..11 are
            // dropped; e.g. data with types 2 and 5 yields 11 items, placeholders at every index
            // except 1 and 4.
            data.firstOrNull {
                it.type == i
            }.also {
                if (it == null) {
                    list.add(DocumentManage(i))
                } else {
                    list.add(it)
                }
            }
        }
        return list
    }

}
