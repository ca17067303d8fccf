package com.syvato.commonlib.model

import com.google.gson.annotations.SerializedName

/**
 *    @desc  :  信息返回预留字段
 *
 */
data class Status(

        @SerializedName(value = "RetCode", alternate = ["retCode", "code"])
        val retCode: Int,
        val msg: String,

        @SerializedName(value = "current_time", alternate = ["currentTime"])
        val currentTime: Long
) {
}
