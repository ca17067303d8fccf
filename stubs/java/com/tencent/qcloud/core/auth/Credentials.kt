// Stand-in for Tencent COS com.tencent.qcloud.core.auth (not served): providers only hold and hand out the credentials they are given.
package com.tencent.qcloud.core.auth

interface QCloudLifecycleCredentials

class SessionQCloudCredentials(
    val secretId: String, val secretKey: String, val token: String, val startTime: Long, val expiredTime: Long
) : QCloudLifecycleCredentials

interface QCloudCredentialProvider {
    fun getCredentials(): QCloudLifecycleCredentials
}

abstract class BasicLifecycleCredentialProvider : QCloudCredentialProvider {
    protected abstract fun fetchNewCredentials(): QCloudLifecycleCredentials
    override fun getCredentials() = fetchNewCredentials()
}
