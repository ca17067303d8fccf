/*
 * Keeps an in-memory search history of at most 30 entries and stores it in Cache under
 * "searchHistory" as a Gson JSON array. fetchHistory replaces the list with the stored array, and
 * addHistory puts an entry at the front, trims the list and writes the whole list back. Call
 * fetchHistory before addHistory, or the first add overwrites the stored history with only the new
 * entries.
 */
package com.syvato.user.main.search

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.syvato.commonlib.gson.GsonUtil
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.utils.Cache
import com.syvato.user.model.SearchHistoryModel
import com.google.gson.reflect.TypeToken

class SearchVM(app: Application, map: Map<String, Any>, savedStateHandle: SavedStateHandle) :
    BaseVm(app, map, savedStateHandle) {
    val EMIT_TO_SEARCH = 1000
    private var list = mutableListOf<SearchHistoryModel>()
    var keywords: String = ""

    fun fetchHistory(): MutableList<SearchHistoryModel>? {
        val searchHistory = Cache.getString("searchHistory", "")
        if (!searchHistory.isNullOrEmpty()) {
            return try {
                // The list is cleared before parsing, so malformed JSON leaves it empty and
                // returns null.
                list.clear()
                list.addAll(
                    GsonUtil.getGsonInstance().fromJson<ArrayList<SearchHistoryModel>>(
                        searchHistory,
                        object : TypeToken<ArrayList<SearchHistoryModel>>() {}.type
                    )
                )
                list
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    fun addHistory(value: String) {
        addHistory(SearchHistoryModel(value))
    }

    fun addHistory(value: SearchHistoryModel): List<SearchHistoryModel> {
        // Removing an equal entry first keeps each value once, so a repeated search moves to the
        // front.
        if (list.contains(value)) {
            list.remove(value)
        }
        list.add(0, value)
        // Example: with 30 stored entries, a new search makes 31, and take(30) drops the oldest,
        // last one.
        if (list.size > 30) {
            val take30 = list.take(30)
            list.clear()
            list.addAll(take30)
        }
        Cache.put("searchHistory", GsonUtil.getGsonInstance().toJson(list))
        return list
    }
}
