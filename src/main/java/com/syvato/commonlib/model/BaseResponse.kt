/*
 * Gson envelope for server replies: status code, message, optional payload and server time.
 */
package com.syvato.commonlib.model

import com.google.gson.annotations.SerializedName

/**
 *    @desc  : 公共返回结构
 */
data class BaseResponse<T>(
        val msg: String?,
        val code: Int,
        val data: T?,
        // 当前时间，兼容 current_time、currentTime、time 三种字段
        // 增加解析时间容错,都统一转为currentTime字段
        @SerializedName(value = "current_time", alternate = ["currentTime", "time"])
        val currentTime : Long) {
    /**
     * Success means code exactly 0; data may still be null then.
     */
    val isSuccess: Boolean get() = code == 0
}
