package com.syvato.commonlib.model

/**
 *    @desc  : 下拉刷新，上滑加载公用的返回的格式
 */
data class RefreshAndLoadModel<T>(
        val type: Int,
        val data: T?,
        val total: Int = 0
)
