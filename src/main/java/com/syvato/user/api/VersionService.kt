/*
 * Retrofit endpoints for version checks: getVersion posts an integer map and returns a wrapped
 * AppVersionModel, and download fetches any URL.
 */
package com.syvato.user.api

import com.syvato.commonlib.model.BaseResponse
import com.syvato.user.model.AppVersionModel
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

interface VersionService {

    @POST("/member/customer/get_version")
    suspend fun getVersion(@Body body: Map<String, Int>): BaseResponse<AppVersionModel>

    /**
     * The body is not buffered in memory and must be read and closed by the caller.
     */
    @Streaming
    @GET
    suspend fun download(@Url url: String): Response<ResponseBody>

}
