package com.syvato.user.login

import com.syvato.commonlib.model.BaseResponse
import com.syvato.user.model.UserInfo

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * @Description User SDK登录相关接口
 */
@JvmSuppressWildcards
interface LoginServiceApi {

    /**
     * 地址：/member/customer/send_sms_code
     * 方法：POST
     */
    @POST("/member/customer/send_sms_code")
    suspend fun sendSmsCode(@Body map: Map<String?, Any?>?): BaseResponse<Any>


    /**
     * 用户注册登录
     * 地址：/member/customer/login
     * 方法：POST
     */
    @POST("/member/customer/login")
    suspend fun login(@Body map: Map<String?, Any>?): BaseResponse<UserInfo>
}
