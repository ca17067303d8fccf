/*
 * Retrofit endpoint that POSTs for member detail as a suspend call.
 */
package com.syvato.user.vip

import com.syvato.commonlib.model.BaseResponse
import retrofit2.http.POST

interface VipService {
    @POST("/product/good/member/detail")
    suspend fun memberDetail(): BaseResponse<VipMemberDetailModel>
}
