/*
 * Retrofit endpoints for member documents; each POSTs a map as the request body and suspends until
 * a BaseResponse arrives.
 */
package com.syvato.user.main.mine.manage.document

import com.syvato.commonlib.model.BaseResponse
import com.syvato.user.model.DocumentManage

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps Map<String, Any?> from reaching Retrofit's Java reflection as a wildcard type.
 */
@JvmSuppressWildcards
interface DocumentServiceApi {
    @POST("/member/document/list")
    suspend fun getDocumentList(@Body map: Map<String, Any?>): BaseResponse<List<DocumentManage>>

    @POST("/member/document/save")
    suspend fun saveDocument(@Body map: Map<String, Any?>): BaseResponse<Any>
}
