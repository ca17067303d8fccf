/*
 * Declares the Retrofit suspend endpoints for the home screen: paged goods, home page cells, shop
 * status and the manufacturer list. The GET calls fill the shop id from shopId by default, and the
 * POST calls send a map as the JSON body.
 */
package com.syvato.user.main.home

import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.model.ListResponse
import com.syvato.user.main.home.model.HomeCellModel
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.ManufacturerModel
import com.syvato.user.shopId

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Keeps Kotlin from adding wildcard generic types to the method signatures that Retrofit reads.
 */
@JvmSuppressWildcards
interface HomeService {
    /**
     * Each call uses 20 items per page unless told otherwise, and reads shopId again on every
     * call.
     */
    @GET("/member/good/allGoodList")
    suspend fun allGoodList(
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20,
        @Query("shopId") id: Long = shopId
    ): BaseResponse<ListResponse<List<BaseProduct>>>//商品列表

    @GET("/member/homepage/detail")
    suspend fun homeDetail(
        @Query("shopId") id: Long = shopId
    ): BaseResponse<List<HomeCellModel>>//首页详情

    @POST("/member/shop/check_status")
    suspend fun checkShopStatus(
        @Body map: Map<String, Any?>
    ): BaseResponse<Boolean>

    @POST("/member/manufacturer/list")
    suspend fun manufacturerList(
        @Body map: Map<String, Any?>
    ): BaseResponse<ListResponse<List<ManufacturerModel>>>//品牌列表
}
