// Stand-in for Tencent COS com.tencent.cos.xml.transfer (not served): runs each upload on a background thread, reports on the main thread.
package com.tencent.cos.xml.transfer

import android.os.Handler
import android.os.Looper
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest

enum class TransferState { WAITING, IN_PROGRESS, PAUSED, COMPLETED, FAILED }

fun interface TransferStateListener {
    fun onStateChanged(state: TransferState)
}

class TransferConfig private constructor() {
    class Builder {
        fun build() = TransferConfig()
    }
}

class TransferService(private val cosXmlService: CosXmlService?, val config: TransferConfig) {
    /**
     * Each upload is one PUT whatever the file size, and TransferConfig holds no settings, unlike
     * COS transfers, which split a large file into a multipart upload.
     */
    fun upload(request: PutObjectRequest) = COSUploadTask(cosXmlService, request).also { it.start() }
}

class COSUploadTask internal constructor(private val service: CosXmlService?, private val request: PutObjectRequest) {
    private val main = Handler(Looper.getMainLooper())
    @Volatile private var stateListener: TransferStateListener? = null
    @Volatile private var progressListener: CosXmlProgressListener? = null
    private var resultListener: CosXmlResultListener? = null
    private var report: ((CosXmlResultListener) -> Unit)? = null

    @Volatile var taskState = TransferState.WAITING
        private set

    fun setTransferStateListener(listener: TransferStateListener) { stateListener = listener }
    fun setCosXmlProgressListener(listener: CosXmlProgressListener?) { progressListener = listener }
    fun setCosXmlResultListener(listener: CosXmlResultListener?) {
        synchronized(this) { resultListener = listener }
        deliver()
    }

    fun cancel() {
        synchronized(this) { resultListener = null; report = null }
        progressListener = null
    }

    internal fun start() = Thread({
        state(TransferState.IN_PROGRESS)
        val r: (CosXmlResultListener) -> Unit = try {
            val url = (service ?: throw CosXmlClientException("no CosXmlService"))
                .putObject(request) { done, total -> main.post { progressListener?.onProgress(done, total) } }
            state(TransferState.COMPLETED)
            ({ it.onSuccess(request, CosXmlResult(url)) })
        } catch (e: CosXmlServiceException) {
            state(TransferState.FAILED)
            ({ it.onFail(request, null, e) })
        } catch (e: Exception) {
            state(TransferState.FAILED)
            val ce = e as? CosXmlClientException ?: CosXmlClientException(e.toString(), e)
            ({ it.onFail(request, ce, null) })
        }
        synchronized(this) { report = r }
        deliver()
    }, "cos-upload").start()

    private fun state(s: TransferState) {
        taskState = s
        main.post { stateListener?.onStateChanged(s) }
    }

    private fun deliver() {
        val (l, r) = synchronized(this) {
            val l = resultListener ?: return
            val r = report ?: return
            report = null
            l to r
        }
        main.post { r(l) }
    }
}
