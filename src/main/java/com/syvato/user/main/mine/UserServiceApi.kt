/*
 * Retrofit service for the member customer, shop and feedback endpoints. Every method is a suspend
 * POST that sends its map as the request body and returns a BaseResponse wrapper. Callers such as
 * MineVM unwrap that wrapper with check().
 */
package com.syvato.user.main.mine

import com.syvato.commonlib.model.BaseMechanism
import com.syvato.commonlib.model.BaseResponse
import com.syvato.user.model.MedDetailModel
import com.syvato.user.model.ShopInfoModel
import com.syvato.user.model.UserInfo

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Keeps the Map<String, Any?> parameters free of Java wildcard types in the generated signatures,
 * so Retrofit sees the plain type.
 */
@JvmSuppressWildcards
interface UserServiceApi {

    /**退出登录*/
    @POST("/member/customer/log_out")
    suspend fun logout(@Body map: Map<String, Any?>): BaseResponse<Any>

    /**注销帐号*/
    @POST("/member/customer/log_off")
    suspend fun logoff(@Body map: Map<String, Any?>): BaseResponse<Any>

    /**校验短信*/
    @POST("/member/customer/check_sms_code")
    suspend fun checkSmsCode(@Body map: Map<String, Any?>): BaseResponse<Any>

    /**修改手机号码*/
    @POST("/member/customer/update_mobile")
    suspend fun updateMobile(@Body map: Map<String, Any?>): BaseResponse<Any>

    /**
     * MineVM calls this with a map that holds only customerId.
     */
    @POST("/member/customer/getUserInfo")
    suspend fun getUserInfo(@Body map: Map<String, Any?>): BaseResponse<UserInfo>

    /**
     * The response data is a list, not a single model.
     */
    @POST("/member/shop/get_med_detail")
    suspend fun getMedDetail(@Body map: Map<String, Any?>): BaseResponse<List<MedDetailModel>>

    @POST("/member/shop/get_med_co")
    suspend fun getMedCo(@Body map: Map<String, Any?>): BaseResponse<List<BaseMechanism>>

    @POST("/member/shop/save_invoice_code")
    suspend fun saveInvoiceCode(@Body map: Map<String, Any?>): BaseResponse<Any>

    /**意见反馈*/
    @POST("/member/advice/save")
    suspend fun saveAdvice(@Body map: Map<String, Any?>): BaseResponse<Any>

    @POST("/member/shop/get_shop")
    suspend fun getShop(@Body map: Map<String, Any?>): BaseResponse<ShopInfoModel>

}
