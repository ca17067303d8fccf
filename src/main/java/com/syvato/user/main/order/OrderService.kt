/*
 * Declares the suspend Retrofit POST endpoints for orders, coupons, seller info codes and member
 * purchases. Every call sends an untyped map as the request body, so the callers choose the field
 * names. Every reply is wrapped in BaseResponse. The view models create an instance through
 * HttpUtil's Retrofit and call these methods from coroutines.
 */
package com.syvato.user.main.order

import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.model.ListResponse
import com.syvato.user.main.order.model.BillModel
import com.syvato.user.main.order.model.InspectionReportModel
import com.syvato.user.model.CodeInfoModel
import com.syvato.user.model.CouponModel
import com.syvato.user.model.OrderDetail
import com.syvato.user.model.ProductOrderLabelCount
import com.google.gson.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Without this annotation, Java reflection sees Map<String, Any?> as a map with wildcard type
 * arguments, and Retrofit rejects wildcards in parameter types.
 */
@JvmSuppressWildcards
interface OrderService {

    /**
     * The result is left as raw JsonElement, so the caller decides how to parse it.
     */
    @POST("/product/order/create_pre")
    suspend fun createPreOrder(@Body map: Map<String, Any?>): BaseResponse<JsonElement>

    @POST("/product/order/list")
    suspend fun orderList(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<OrderDetail>>>

    @POST("/product/order/get_order")
    suspend fun orderDetail(@Body map: Map<String, Any?>): BaseResponse<OrderDetail>

    @POST("/product/order/pay_order")
    suspend fun payOrder(@Body map: Map<String, Any?>): BaseResponse<JsonElement>

    /**
     * Here and below, Any means that only the response status is used.
     */
    @POST("/product/order/completed")
    suspend fun completedOrder(@Body map: Map<String, Any?>): BaseResponse<Any>

    @POST("/product/order/cancel_order")
    suspend fun cancelOrder(@Body map: Map<String, Any?>): BaseResponse<Any>

    @POST("/product/order/delete_order")
    suspend fun deleteOrder(@Body map: Map<String, Any?>): BaseResponse<Any>

    @POST("/product/order/get_invoice")
    suspend fun getInvoice(@Body map: Map<String, Any?>): BaseResponse<List<BillModel>>

    @POST("/product/order/inspection_report")
    suspend fun inspectionReport(@Body map: Map<String, Any?>): BaseResponse<List<InspectionReportModel>>

    /**
     * Returns per-label order counts as one ProductOrderLabelCount.
     */
    @POST("/product/order/label/number")
    suspend fun labelNumber(@Body map: Map<String, Any?>): BaseResponse<ProductOrderLabelCount>

    @POST("/product/coupon/list")
    suspend fun couponList(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<CouponModel>>>

    @POST("/member/seller/get_info_code")
    suspend fun getInfoCode(@Body map: Map<String, Any?>): BaseResponse<CodeInfoModel>

    @POST("/product/order/binding_member")
    suspend fun bindingMember(@Body map: Map<String, Any?>): BaseResponse<Any>

    /**
     * Returns the membership order summary that the confirm screen shows before payment.
     */
    @POST("/product/order/confirm_member_order")
    suspend fun confirmMemberOrder(@Body map: Map<String, Any?>): BaseResponse<OrderDetail>

    /**
     * VipOrderConfirmVM parses this JSON into PayInfo and also hands the same raw JSON to
     * PayHelper.
     */
    @POST("/product/order/pay/member")
    suspend fun payMember(@Body map: Map<String, Any?>): BaseResponse<JsonElement>
}
