/*
 * Declares the Retrofit call that posts a parameter map as the body and returns customer service
 * data wrapped in BaseResponse.
 */
package com.syvato.user.main.mine.service

import com.syvato.commonlib.model.BaseResponse
import com.syvato.user.model.CustomerServiceModel
import retrofit2.http.Body
import retrofit2.http.POST

@JvmSuppressWildcards
interface CustomerServiceApi {

    @POST("/member/shop/get_customer_service")
    suspend fun getCustomerService(
        @Body map: Map<String, Any?>,
    ): BaseResponse<CustomerServiceModel>

}
