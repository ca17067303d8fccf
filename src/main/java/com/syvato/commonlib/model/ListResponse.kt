/*
 * Gson paged-list payload; currPage also reads currentPage, and data reads list or data.
 */
package com.syvato.commonlib.model

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers may omit paging numbers (default 0) but must pass data.
 */
open class ListResponse<T>(
        @SerializedName("totalCount")
        val totalCount: Int = 0,
        @SerializedName("pageSize")
        val pageSize: Int = 0,
        @SerializedName("totalPage")
        val totalPage: Int = 0,
        @SerializedName(value = "currPage", alternate = ["currentPage"])
        val currPage: Int = 0,
        @SerializedName(value = "list", alternate = ["data"])
        var data: T?
)
