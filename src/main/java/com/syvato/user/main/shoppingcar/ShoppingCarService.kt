/*
 * Declares a Retrofit interface of six suspend POST calls for the shopping cart: count, list,
 * cover_cart, delete_cart, confirming an order and a manufacturer list. Each call sends a
 * string-keyed map as the request body and returns the payload inside a BaseResponse.
 */
package com.syvato.user.main.shoppingcar

import com.syvato.commonlib.model.BaseResponse
import com.syvato.user.model.ConfirmOrderResult
import com.syvato.user.model.ManufacturerModel
import retrofit2.http.Body
import retrofit2.http.POST

interface ShoppingCarService {

    @POST("/product/cart/count")
    suspend fun cartCount(
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<Int>

    @POST("/product/cart/list")
    suspend fun carList(
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<CarListResponse>

    @POST("/product/cart/cover_cart")
    suspend fun coverCar(
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<Any>

    @POST("/product/cart/delete_cart")
    suspend fun deleteCart(
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<Any>

    @POST("/product/order/confirm_order")
    suspend fun confirmOrder(
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<ConfirmOrderResult>

    @POST("/product/cart/man_list")
    suspend fun mainList(
        @Body params: Map<String, @JvmSuppressWildcards Any?>
    ): BaseResponse<List<ManufacturerModel>>

}
