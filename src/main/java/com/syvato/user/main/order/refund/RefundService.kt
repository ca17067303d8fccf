/*
 * Declares the refund endpoints as suspend Retrofit POST calls, each returning a BaseResponse.
 * Except for listExpress, each call sends its arguments as a JSON body built from a String-keyed
 * map. Callers such as RefundManageVM build the map and unwrap the response.
 */
package com.syvato.user.main.order.refund

import com.syvato.commonlib.model.BaseMark
import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.model.ListResponse
import com.syvato.user.main.order.model.RefundDetailModel
import com.syvato.user.main.order.model.RefundRecordModel
import com.syvato.user.model.AddressModel
import com.syvato.user.model.CanRefundProductsResult
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps the Map<String, Any?> parameters free of wildcards in the generated signatures, so
 * Retrofit sees the declared generic type when it serializes the body.
 */
@JvmSuppressWildcards
interface RefundService {

    //查询退款商品信息列表
    @POST("/product/order/refund/can_refund")
    suspend fun canRefundList(@Body map: Map<String, Any?>): BaseResponse<CanRefundProductsResult>

    //申请退款
    @POST("/product/order/refund/apply")
    suspend fun refundApply(@Body map: Map<String, Any?>): BaseResponse<Any>

    //我的申请退款
    @POST("/product/order/refund/apply_record")
    suspend fun applyRecordList(@Body map: Map<String, Any?>): BaseResponse<ListResponse<List<RefundRecordModel>>>

    //退货快递
    @POST("/product/order/logistics/list_express")
    suspend fun listExpress(): BaseResponse<List<BaseMark>>

    //退货地址信息
    @POST("/product/order/refund/return_address")
    suspend fun returnAddress(@Body map: Map<String, Any?>): BaseResponse<AddressModel>

    //提交退货快递
    @POST("/product/order/refund/fill_in_express")
    suspend fun fillInExpress(@Body map: Map<String, Any?>): BaseResponse<Any>

    //售后详情
    @POST("/product/order/refund/detail")
    suspend fun refundDetail(@Body map: Map<String, Any?>): BaseResponse<RefundDetailModel>
}
