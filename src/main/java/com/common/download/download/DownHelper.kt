/*
 * Fetches a file for an UpLoadInterface on a background thread and hands the result to callbacks
 * built by a DownLoadBuilder. downloadSingle cancels whatever job is running, calls start at once
 * on the caller's thread, then launches a main-thread coroutine that runs download on the IO
 * dispatcher. cancel stops the same shared job.
 */
package com.common.download.download

import com.common.download.download.model.DownLoadBuilder
import com.common.download.upload.model.UpLoadInterface
import com.common.download.upload.model.UploadResult
import com.syvato.commonlib.BaseApp
import com.syvato.commonlib.ext.getMD5
import com.syvato.commonlib.http.isHttpUrl
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Downloads a remote file into the cache (kept per url) and reports its local path as
 * UploadResult.downloadPath; a local source is reported as it is. Callbacks run on the main thread.
 */
object DownHelper {
    private val client by lazy { OkHttpClient() }
    /**
     * Only the latest download is tracked; a new downloadSingle or cancel cancels it, and a
     * cancelled job calls neither success nor error.
     */
    private var job: Job? = null

    fun downloadSingle(data: UpLoadInterface, init: DownLoadBuilder<List<UploadResult>>.() -> Unit) {
        job?.cancel()
        val builder = DownLoadBuilder<List<UploadResult>>().apply(init)
        builder.start?.invoke()
        job = MainScope().launch {
            try {
                val result = withContext(Dispatchers.IO) { download(data) }
                builder.success?.invoke(listOf(result))
            } catch (e: CancellationException) {
            } catch (e: Exception) {
                builder.error?.invoke(e)
            }
        }
    }

    private fun download(data: UpLoadInterface): UploadResult {
        val source = data.source()
        val result = UploadResult().apply {
            url = source
            width = data.width()
            height = data.height()
        }
        if (!source.isHttpUrl()) return result.apply { downloadPath = source }
        // The extension comes from the last path segment with the query removed: a url ending
        // .../a/b.png?x=1 gives png. A segment with no dot gives an empty suffix, and then the
        // file has no extension.
        val suffix = source.substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        val file = File(BaseApp.app.cacheDir, "download/${getMD5(source)}${if (suffix.isEmpty()) "" else ".$suffix"}")
        // A non-empty cached file is reused without any request; an empty one is fetched again.
        if (!file.exists() || file.length() == 0L) {
            client.newCall(Request.Builder().url(source).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                file.parentFile?.mkdirs()
                // Writing to a .tmp file and then renaming it means an interrupted copy never
                // leaves a partial file under the final name, which the check above would
                // otherwise reuse.
                val tmp = File(file.path + ".tmp")
                tmp.outputStream().use { out -> response.body!!.byteStream().use { it.copyTo(out) } }
                if (!tmp.renameTo(file)) throw IOException("cannot write ${file.path}")
            }
        }
        return result.apply { downloadPath = file.absolutePath }
    }

    fun cancel() {
        job?.cancel()
    }
}
