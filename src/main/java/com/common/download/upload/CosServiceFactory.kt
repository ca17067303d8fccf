/*
 * Caches one COS service client per region, building it on first request from an HTTPS config plus
 * the given credential provider. The map is keyed only by region, so a later call for that region
 * reuses the cached client and its original provider unless refresh is true.
 */
package com.common.download.upload

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import java.util.HashMap

object CosServiceFactory {
    private val cosXmlServiceMap = HashMap<String, CosXmlService>()
    var enableQuic = false //是否开启quic
    /**
     * Passes the shared enableQuic flag; changing that flag later has no effect on services
     * already cached.
     */
    fun getCosXmlService(context: Context, provider: SessionCredentialProvider.Provider,refresh:Boolean): CosXmlService {
        return getCosXmlService(context, provider, enableQuic,refresh)
    }

    fun getCosXmlService(
        context: Context,
        provider: SessionCredentialProvider.Provider,
        enableQuic: Boolean,
        refresh:Boolean
    ): CosXmlService {
        // Removing the entry makes the lookup below miss, so a new service built with this
        // provider replaces the cached one.
        if (refresh){
            cosXmlServiceMap.remove(provider.region)
        }
        var cosXmlService = cosXmlServiceMap[provider.region]
        if (cosXmlService == null) {
            val cosXmlServiceConfig: CosXmlServiceConfig =
                getCosXmlServiceConfig(provider.region, enableQuic)
            cosXmlService = getCosXmlService(context,cosXmlServiceConfig, provider)
            cosXmlServiceMap[provider.region] = cosXmlService
        }
        return cosXmlService
    }

    private fun getCosXmlServiceConfig(
        region: String?,
        enableQuic: Boolean
    ): CosXmlServiceConfig {
        return CosXmlServiceConfig.Builder()
            .setRegion(region)
            .setDebuggable(false)
            .isHttps(true) // 启用https
            .enableQuic(enableQuic) // 允许在上传下载过程中使用 Quic 协议进行加速
            .setConnectionTimeout(10000)
            .setSocketTimeout(30000)
            .builder()
    }

    private fun getCosXmlService(
        context: Context,
        cosXmlServiceConfig: CosXmlServiceConfig,
        qCloudCredentialProvider: QCloudCredentialProvider
    ): CosXmlService {
        return CosXmlService(
            context,
            cosXmlServiceConfig,
            qCloudCredentialProvider
        )
    }
}
