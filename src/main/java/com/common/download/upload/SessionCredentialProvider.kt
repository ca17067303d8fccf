/*
 * Fetches temporary COS credentials from the backend and wraps them in a credential provider that
 * also exposes the region and bucket. The suspending call waits for the request to finish, then
 * resumes with a Provider or throws FileGetSignerException.
 */
package com.common.download.upload

import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.common.download.upload.model.CosInfoModel
import com.common.download.upload.net.FileService
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object SessionCredentialProvider : MainScopeDelegate {
    private val api by lazy(mode = LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(FileService::class.java)
    }

    suspend fun getSessionCredentialProvider() = suspendCancellableCoroutine<Provider> { continuation ->
        requestMix({ api.getCosInfo().check() }, {
            success {
                continuation.resume(Provider(it))
            }
            // The underlying error is dropped, so callers only ever see FileGetSignerException.
            error {
                continuation.resumeWithException(FileGetSignerException())
            }
        })
    }

    /**
     * fetchNewCredentials rebuilds credentials from the same fixed data each time, so a refresh
     * never yields newer keys than the ones this Provider was created with.
     */
    class Provider(val data: CosInfoModel) : BasicLifecycleCredentialProvider() {
        override fun fetchNewCredentials(): QCloudLifecycleCredentials = SessionQCloudCredentials(
            data.tmpSecretId,
            data.tmpSecretKey,
            data.sessionToken,
            data.startTime,
            data.expiredTime
        )

        /**
         * CosServiceFactory caches services under this region value.
         */
        val region get() = data.region
        val bucket get() = data.bucket
    }
}
