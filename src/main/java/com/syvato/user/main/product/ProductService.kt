/*
 * Declares suspend Retrofit POST calls for member categories, the member, category and
 * manufacturer goods lists, product detail and adding to cart. Every call except vipCategoryList
 * sends a loose key-value map as its request body. Every call returns a BaseResponse wrapper, and
 * the list calls nest a ListResponse inside it.
 */
package com.syvato.user.main.product

import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.model.ListResponse
import com.syvato.user.model.BaseProduct
import com.syvato.user.model.VipCategoryModel
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Stops Kotlin from exposing Map<String, Any?> as a wildcard type to Java, which Retrofit's
 * reflection would reject as a parameter type.
 */
@JvmSuppressWildcards
interface ProductService {
    @POST("/product/good/list_member_category")
    suspend fun vipCategoryList(): BaseResponse<List<VipCategoryModel>>

    @POST("/product/good/list_member_good")
    suspend fun vipProductsList(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<BaseProduct>>>

    @POST("/product/good/list_category_good")
    suspend fun categoryProductsList(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<BaseProduct>>>

    @POST("/product/good/get_good_id")
    suspend fun productDetail(@Body map: Map<String, Any?>): BaseResponse<BaseProduct>

    /**
     * The payload is untyped; the caller in this package only checks the response status.
     */
    @POST("/product/cart/add_cart")
    suspend fun addCar(@Body map: Map<String, Any?>): BaseResponse<Any?>

    @POST("/product/good/list_manufacturer_good")
    suspend fun manufacturerProductsList(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<BaseProduct>>>
}
