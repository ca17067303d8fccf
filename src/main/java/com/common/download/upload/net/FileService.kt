package com.common.download.upload.net

import com.common.download.upload.model.CosInfoModel
import com.syvato.commonlib.model.BaseResponse
import retrofit2.http.GET

interface FileService {
    /**
     * Temporary COS credentials, bucket and region for uploads.
     */
    @GET("/cos/info")
    suspend fun getCosInfo(): BaseResponse<CosInfoModel>
}
