/*
 * Declares two suspend POST calls that send their map as the request body. @JvmSuppressWildcards
 * keeps Map<String, Any?> free of wildcards in the generated signatures, which Retrofit needs to
 * read the parameter types.
 */
package com.syvato.user.main.order.logistics

import com.syvato.commonlib.model.BaseResponse
import com.syvato.user.model.LogisticDetailModel
import com.syvato.user.model.LogisticsModel
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

@JvmSuppressWildcards
interface LogisticsService {
    //物流列表
    @POST("/product/order/logistics/list")
    suspend fun logisticsList(@Body map: Map<String, Any?>): BaseResponse<List<LogisticsModel>>

    //物流详情
    @POST
    suspend fun logisticsDetail(@Url url: String, @Body map: Map<String, Any?>): BaseResponse<LogisticDetailModel>
}
