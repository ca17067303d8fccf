// Stand-in for Tencent COS com.tencent.cos.xml (not served): PUTs the file to the stand-in server at <HttpUtil.HOST>cos/<bucket>/<cosPath>.
package com.tencent.cos.xml

import android.content.Context
import com.syvato.commonlib.http.HttpUtil
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.qcloud.core.auth.QCloudCredentialProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

class CosXmlServiceConfig private constructor(val region: String?, val connectionTimeout: Int, val socketTimeout: Int) {
    class Builder {
        private var region: String? = null
        private var connectionTimeout = 15000
        private var socketTimeout = 30000
        fun setRegion(region: String?) = apply { this.region = region }
        /**
         * These three ignore their argument, so the upload always goes to HttpUtil.HOST as it
         * stands, unlike COS, where isHttps picks the scheme.
         */
        fun setDebuggable(debuggable: Boolean) = this
        fun isHttps(https: Boolean) = this
        fun enableQuic(enable: Boolean) = this
        fun setConnectionTimeout(ms: Int) = apply { connectionTimeout = ms }
        fun setSocketTimeout(ms: Int) = apply { socketTimeout = ms }
        fun builder() = CosXmlServiceConfig(region, connectionTimeout, socketTimeout)
    }
}

class CosXmlService(val context: Context, val config: CosXmlServiceConfig, val credentialProvider: QCloudCredentialProvider) {
    /** Uploads the request's file and returns its access URL; blocking, call off the main thread. */
    internal fun putObject(request: PutObjectRequest, onProgress: (Long, Long) -> Unit): String {
        // The region and credential provider are never read, so no request is signed, unlike COS,
        // which signs each request with the provider's credentials.
        val url = HttpUtil.HOST + "cos/" + request.bucket + "/" + request.cosPath
        val file = File(request.srcPath)
        val total = file.length()
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.requestMethod = "PUT"
            conn.doOutput = true
            conn.connectTimeout = config.connectionTimeout
            conn.readTimeout = config.socketTimeout
            conn.setFixedLengthStreamingMode(total)
            conn.setRequestProperty("Content-Type", URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
            file.inputStream().use { input ->
                conn.outputStream.use { out ->
                    val buf = ByteArray(8192)
                    var done = 0L
                    while (true) {
                        val n = input.read(buf)
                        if (n < 0) break
                        out.write(buf, 0, n)
                        done += n
                        onProgress(done, total)
                    }
                }
            }
            val code = conn.responseCode
            if (code !in 200..299) throw CosXmlServiceException("PUT $url answered $code ${conn.responseMessage}")
            return url
        } finally {
            conn.disconnect()
        }
    }
}
