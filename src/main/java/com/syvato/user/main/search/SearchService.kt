/*
 * Retrofit search endpoints: each POSTs a map as its body and returns a wrapped paged list of
 * either products or manufacturers.
 */
package com.syvato.user.main.search

import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.model.ListResponse
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.ManufacturerModel
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * This keeps Map<String, Any?> free of wildcards in the generated signatures, so Retrofit sees the
 * parameter type as written.
 */
@JvmSuppressWildcards
interface SearchService {
    @POST("/product/good/search_good")
    suspend fun getProducts(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<BaseProduct>>>
    @POST("/product/good/search_manufacturer")
    suspend fun manufacturerList(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<ManufacturerModel>>>
}
