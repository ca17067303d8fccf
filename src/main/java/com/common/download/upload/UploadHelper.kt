/*
 * Uploads local files to a cloud storage bucket through the COS transfer SDK, either one file or a
 * list in order. Each public entry point cancels the previous job and fetches session credentials
 * with requestMix. On success it builds a CosXmlService and TransferService and hands each file to
 * uploadV1, which may recompress .jpg images, checks the file, and suspends in upLoadData until
 * the SDK result listener resumes it. uploadV2 walks a list by recursing from each success
 * callback, so files go up one at a time and results keep list order. Job, services and task sit
 * in the singleton, so a new call replaces those of a call still running.
 */
package com.common.download.upload

import android.text.TextUtils
import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.toast.toast
import com.common.download.upload.compress.Compress
import com.common.download.upload.model.MultiUploadBuilder
import com.common.download.upload.model.UpLoadInterface
import com.common.download.upload.model.UploadBuilder
import com.common.download.upload.model.UploadResult
import com.common.download.upload.net.FileService
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlProgressListener
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.`object`.PutObjectRequest
import com.tencent.cos.xml.transfer.COSUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferService
import com.tencent.cos.xml.transfer.TransferState
import java.io.File
import java.util.Locale
import java.util.WeakHashMap
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine

object UploadHelper : MainScopeDelegate {

    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must not race between threads.
     */
    private val api: FileService by lazy(LazyThreadSafetyMode.NONE) {
        HttpUtil.getRetrofit().create(FileService::class.java)
    }

    /**
     * Holds the most recent requestMix job. Public calls cancel it first, and uploadV1 overwrites
     * it for each file, so cancel() stops whichever step is current.
     */
    private var job: Job? = null

    private var cosXmlService: CosXmlService? = null

    /**
     * Task of the upload in flight. It is cleared on success, and on failure unless the task is
     * paused.
     */
    private var cosxmlTask: COSUploadTask? = null

    private var transferService: TransferService? = null

    /**
     * Caches results under "bucket/source" so a repeated source skips the network. Keys are
     * freshly built strings that nothing else references, so the weak map may drop an entry at any
     * garbage collection.
     */
    private val uploadMap = WeakHashMap<String, UploadResult>()

    /**
     * The start callback fires before credentials are requested. A credential failure clears the
     * services, toasts the message and calls error.
     */
    fun uploadGroup(list: List<UpLoadInterface>, init: MultiUploadBuilder<UploadResult>.() -> Unit) {
        job?.cancel()
        val builder = MultiUploadBuilder<UploadResult>()
        init.invoke(builder)
        builder.start?.invoke()
        job = requestMix({
            SessionCredentialProvider.getSessionCredentialProvider()
        }) {
            success {
                val bucket = it.bucket
                initService(it)
                uploadV2(0, bucket, list, mutableListOf(), builder)
            }
            error {
                clearService()
                it.message.toast()
                builder.error?.invoke(it)
            }
        }
    }

    fun uploadSingle(data: UpLoadInterface, init: MultiUploadBuilder<UploadResult>.() -> Unit) {
        kotlin.run {
            job?.cancel()
            val builder = MultiUploadBuilder<UploadResult>()
            init.invoke(builder)
            // Throws on a null source after the previous job is already cancelled and before start
            // runs.
            val s = data.source()!!
            builder.start?.invoke()
            job = requestMix({ SessionCredentialProvider.getSessionCredentialProvider() }) {
                success {
                    val bucket = it.bucket
                    val key = "$bucket/$s"
                    val result = uploadMap[key]
                    // A cache hit reports 100/100 progress and succeeds without creating services.
                    if (result != null) {
                        builder.progress?.invoke(100, 100)
                        builder.success?.invoke(arrayListOf(result))
                    } else {
                        initService(it)
                        // Captures this call's service so the callbacks below clear state only if
                        // no newer call has replaced it in the meantime.
                        val service = transferService
                        uploadV1(File(s), bucket, onSingleProgress = { current: Long, total: Long ->
                            run {
                                builder.progress?.invoke(current, total)
                            }
                        }) {
                            this.compress = builder.compress
                            this.quality = builder.quality
                            success {
                                uploadMap[key] = it
                                builder.success?.invoke(arrayListOf(it))
                                if (transferService === service) clearService()
                            }
                            error {
                                builder.error?.invoke(it)
                                if (transferService === service) clearService()
                            }
                        }
                    }
                }
                error {
                    clearService()
                    it.message.toast()
                    builder.error?.invoke(it)
                }
            }
        }
    }

    private fun initService(info: SessionCredentialProvider.Provider) {
        cosXmlService = CosServiceFactory.getCosXmlService(BaseApp.app, info, false)
        transferService = TransferService(cosXmlService, TransferConfig.Builder().build())
    }

    private fun clearService() {
        cosXmlService = null
        transferService = null
    }

    private fun uploadV2(
        index: Int,
        bucketName: String,
        list: List<UpLoadInterface>,
        uploadList: MutableList<UploadResult>,
        builder: MultiUploadBuilder<UploadResult>
    ) {
        kotlin.run {
            if (index >= list.size) {
                builder.success?.invoke(uploadList)
            } else {
                // Passes the 1-based position of the item being handled.
                builder.invokeCount(index + 1)
                val uli = list[index]
                val s = uli.source()
                // Empty sources and http/https sources are not uploaded. They become a result
                // whose url is the source (or "" for null) plus the item's width and height.
                if (TextUtils.isEmpty(s) || isHttpUrl(s)) {
                    uploadList.add(UploadResult().apply {
                        url = s ?: ""
                        width = uli.width()
                        height = uli.height()
                    })
                    builder.progress?.invoke(100, 100)
                    uploadV2(index + 1, bucketName, list, uploadList, builder)
                } else {
                    val key = "$bucketName/$s"
                    val result = uploadMap[key]
                    if (result != null) {
                        uploadList.add(result)
                        builder.progress?.invoke(100, 100)
                        uploadV2(index + 1, bucketName, list, uploadList, builder)
                    } else {
                        uploadV1(File(s), bucketName, onSingleProgress = { current: Long, total: Long ->
                            run {
                                builder.progress?.invoke(current, total)
                            }
                        }) {
                            compress = builder.compress
                            quality = builder.quality
                            success {
                                uploadList.add(it)
                                uploadMap[key] = it
                                uploadV2(index + 1, bucketName, list, uploadList, builder)
                            }
                            // The chain stops here. Later items are never tried, and success is
                            // not called.
                            error {
                                builder.error?.invoke(it)
                            }
                            progress { current, total -> builder.progress?.invoke(current, total) }
                        }
                    }
                }
            }
        }
    }

    private fun uploadV1(
        file: File,
        bucketName: String,
        onSingleProgress: ((current: Long, total: Long) -> Unit)? = null,
        init: UploadBuilder<UploadResult>.() -> Unit
    ) {
        // The builder is configured and start is invoked synchronously, before any background
        // work.
        UploadBuilder<UploadResult>().apply {
            init.invoke(this)
            start?.invoke()
        }.apply {
            // The recompressed file is the one uploaded, but the remote name comes from
            // getFileName(file), which takes the extension from the original file.
            val build: suspend CoroutineScope.() -> UploadResult = {
                var img = file
                if (compress && file.name.lowercase(Locale.getDefault()).endsWith(".jpg")) {
                    // Only names ending in lowercase-folded ".jpg" are compressed, so ".jpeg" is
                    // left alone. Each pass compresses the previous output. With a limit of
                    // 200000, a 350000-byte result repeats the loop and a 180000-byte result ends
                    // it.
                    do {
                        val result = Compress.compressImageFile(
                            img,
                            quality,
                            File(Compress.getCompressPath())
                        )?.takeIf { it.exists() && it.length() > 0 }
                        // A null or empty output is discarded and ends the loop, leaving img as
                        // the last good file.
                        result?.let {
                            img = it
                        }
                    } while (result?.let { needCompressAgain(it, fileSizeLimit) } == true)
                }
                val realFilePath = img.path
                if (TextUtils.isEmpty(realFilePath) || fileNotValid(realFilePath)) {
                    // Rejects an empty, missing or zero-length file before any network call.
                    throw FileNotValidException()
                }
                val fileName = getFileName(file)
                upLoadData(bucketName, fileName, realFilePath, onSingleProgress)
            }
            // Replacing job here means UploadHelper.cancel() cancels this file's coroutine, and
            // invokeOnCancellation in upLoadData then cancels the SDK task.
            job = requestMix(build) {
                success { this@apply.success?.invoke(it) }
                error { this@apply.error?.invoke(it) }
            }
        }
    }

    /**
     * 上传文件请求
     */
    private suspend fun upLoadData(
        bucketName: String,
        cosPath: String,
        filePath: String,
        onProgress: ((current: Long, total: Long) -> Unit)? = null
    ): UploadResult {
        // Bridges the SDK's listener callbacks into a suspend call and resumes exactly once, from
        // onSuccess or onFail. It relies on transferService having been set by initService.
        return suspendCancellableCoroutine { continuation ->
            val task = transferService!!.upload(PutObjectRequest(bucketName, cosPath, filePath)).also { cosxmlTask = it }
            continuation.invokeOnCancellation { task.cancel() }
            // The transfer state listener is set but does nothing.
            cosxmlTask!!.setTransferStateListener { }
            cosxmlTask!!.setCosXmlProgressListener(object : CosXmlProgressListener {
                override fun onProgress(progress: Long, max: Long) {
                    onProgress?.invoke(progress, max)
                }
            })
            cosxmlTask!!.setCosXmlResultListener(object : CosXmlResultListener {
                override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult?) {
                    cosxmlTask = null
                    // The result carries only the generated object key, not a URL.
                    continuation.resumeWith(Result.success(UploadResult().apply {
                        key = cosPath
                    }))
                }

                override fun onFail(
                    request: CosXmlRequest?,
                    exception: CosXmlClientException?,
                    serviceException: CosXmlServiceException?
                ) {
                    // A paused task keeps its reference in cosxmlTask, even though the coroutine
                    // still resumes with a failure.
                    if (task.taskState != TransferState.PAUSED) {
                        cosxmlTask = null
                    }
                    exception?.printStackTrace()
                    serviceException?.printStackTrace()
                    // Wraps both the client and the service exceptions, either of which may be
                    // null.
                    continuation.resumeWith(Result.failure(FileUploadFailedException(exception, serviceException)))
                }

            })
        }
    }

    /**
     * 判断图片是否需要压缩，大于限制的大小，就需要二次压缩
     */
    private fun needCompressAgain(file: File, fileSizeLimit: Long): Boolean {
        // A negative limit turns off repeat compression.
        if (fileSizeLimit < 0) {
            return false
        }
        return file.length() > fileSizeLimit
    }

    /**
     * 判断文件是否有效
     */
    private fun fileNotValid(filePath: String): Boolean {
        // Checks the path string and the file on disk. Zero length counts as invalid.
        return TextUtils.isEmpty(filePath) || !File(filePath).exists() || File(filePath).length() == 0L
    }

    private fun isHttpUrl(url: String?): Boolean {
        return !TextUtils.isEmpty(url) && (url?.startsWith("http://") == true || url?.startsWith(
            "https://"
        ) == true)
    }

    /**
     * "photo.jpg" becomes "image_<millis>_<random>.jpg". A name with no dot gets an empty suffix
     * and a trailing ".".
     */
    private fun getFileName(file: File): String {
        val name = file.name
        val index = name.lastIndexOf('.')
        val suffix = if (index >= 0) name.substring(index + 1) else ""
        return "image_${System.currentTimeMillis()}_${Random.nextInt(0, Int.MAX_VALUE)}.${suffix}"
    }

    /**
     * Cancels only the job stored last, which is the current file's upload once uploadV1 has
     * started.
     */
    fun cancel() {
        job?.cancel()
    }

}
