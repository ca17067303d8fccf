/*
 * Saves images into the media store, either by downloading a remote resource or by writing an
 * in-memory Bitmap. Remote saves launch on the IO dispatcher from getScope and look for an
 * existing entry. They then switch to the main thread to create a media Uri and pass it to the
 * shared remoteResWriter, whose result is relayed to the caller after writeMediaFileFinish
 * finalizes the entry. Bitmap saves create a Uri, write with writeBitmap, finalize and resolve a
 * path, and the async variant reports on the main thread. remoteResWriter must be assigned before
 * any remote save.
 */
package com.syvato.commonlib.filesaver.mediastore

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.syvato.commonlib.filesaver.IRemoteSaveResult
import com.syvato.commonlib.filesaver.ISaveResult
import com.syvato.commonlib.filesaver.MediaDir
import com.syvato.commonlib.filesaver.getImagePathForUri
import com.syvato.commonlib.filesaver.getScope
import com.syvato.commonlib.filesaver.standardFileName
import com.syvato.commonlib.filesaver.filewriter.getImageResult
import com.syvato.commonlib.filesaver.filewriter.remoteResWriter
import com.syvato.commonlib.filesaver.filewriter.writeBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Subscription
import rx.subscriptions.SerialSubscription

/**
 * MediaStore 方式存储的相关功能
 */

/**
 * 下载远程文件
 */
fun Context.saveRemoteImageMedia(
    url: String,
    mediaDir: MediaDir,
    overWrite: Boolean = false,
    saveResult: IRemoteSaveResult<String>
): Subscription? {
    // The url itself is passed to getImageResult, so the stored name and MIME type both come from
    // the download address.
    return getImageResult(url).run {
        saveRemoteResMedia(url,  this.fileName, mediaDir,imgMimeType.mimeType, overWrite, saveResult)
    }
}


fun Context.saveRemoteImageMedia(
    url: String,
    fileName: String,
    mediaDir: MediaDir,
    overWrite: Boolean = false,
    saveResult: IRemoteSaveResult<String>
): Subscription? {
    // Here the caller's fileName, not the url, goes to getImageResult, so the stored name does not
    // depend on the download address.
    return getImageResult(fileName).run {
        saveRemoteResMedia(url,  this.fileName, mediaDir,imgMimeType.mimeType, overWrite, saveResult)
    }
}
/**
 *   下载远程图片到媒体目录
 *   url 下载资源路径
 *   name 文件名
 *   mediaDir 媒体目录
 *   mimeType 文件的mimeType
 *   overWrite 是否覆盖原有 默认不覆盖
 *   saveResult 下载结果回掉
 *   如果mimeType不为图题类型 则无法通过MediaStore在图库中读取
 */
fun Context.saveRemoteResMedia(
    url: String,
    name: String = url,
    mediaDir: MediaDir,
    mimeType:String,
    overWrite: Boolean = false,
    saveResult: IRemoteSaveResult<String>
): Subscription? {
    // 下载任务在协程中异步创建; the returned subscription takes the download on once the writer
    // starts it, so the caller can cancel it
    val subscription = SerialSubscription()
    // The SerialSubscription is returned before this coroutine runs and stays empty until the
    // writer is set below. If the caller unsubscribes earlier, SerialSubscription unsubscribes the
    // writer's subscription as soon as it is set.
    getScope(this).launch(Dispatchers.IO) {
        val fileName = standardFileName(name)
        val existing = try {
            // The lookup runs on the IO dispatcher. A thrown exception is reported on the main
            // thread and ends the coroutine without creating a Uri.
            getMediaExistingUriResult(mediaDir,fileName,mimeType)
        } catch (e: Exception) {
            // 查询已存在的文件失败
            withContext(Dispatchers.Main) {
                saveResult.onError(e)
            }
            return@launch
        }
        withContext(Dispatchers.Main) {
            // 如果不要重写且文件已存在 直接返回
            if (!overWrite && existing != null && existing.effective) {
                saveResult.onError(RemoteResAlreadyDownload(getImagePathForUri(existing.uri, this@saveRemoteResMedia)))
                return@withContext
            }
            // Uri creation and the writer call run on the main thread. A thrown exception or a
            // null Uri is reported through onError and stops the save.
            val uri = try {
                // 如果文件本身不存在、失效或需要覆盖 创建新的uri
                createMediaUri(this@saveRemoteResMedia ,fileName, mimeType, mediaDir)
            } catch (e: Exception) {
                saveResult.onError(e)
                return@withContext
            }
            if (uri == null) {
                saveResult.onError(NullPointerException("create uri result is null"))
                return@withContext
            }
            if (remoteResWriter == null) {
                saveResult.onError(NullPointerException("remoteResWriter should be set first"))
                return@withContext
            }
            // The wrapper forwards progress and errors unchanged. On success it ignores the
            // writer's path and reports the path resolved from the media Uri.
            subscription.set(remoteResWriter!!.invoke(url,uri,object: IRemoteSaveResult<String> {
                override fun onProgress(bytesRead: Long, contentLength: Long) {
                    saveResult.onProgress(bytesRead, contentLength)
                }

                override fun onSuccess(path: String) {
                    // The entry is finalized before its path is queried. A null path reaches the
                    // caller as an empty string.
                    writeMediaFileFinish(this@saveRemoteResMedia, uri, mediaDir.isTemp())
                    val imagePath = getImagePathForUri(uri, this@saveRemoteResMedia)
                    saveResult.onSuccess(imagePath?:"")
                }

                override fun onError(throwable: Throwable) {
                    saveResult.onError(throwable)
                }
            }))
        }

    }
    return subscription
}







suspend fun Context.saveImageMedia(
    bitmap: Bitmap,
    name: String? = null,
    imageDir: MediaDir = MediaDir.PICTURE
): String {
    // A null name is passed to getImageResult as it is, and that result supplies both the file
    // name and the MIME type.
    val imageResult = getImageResult(name)
    val imgMimeType = imageResult.imgMimeType
    val fileName = imageResult.fileName
    val uri = createMediaUri(this,  fileName, imgMimeType.mimeType, imageDir)
        ?: throw  Exception("result uri is empty")
    // The compression format comes from the same MIME type used to create the Uri, so the written
    // bytes match the declared type.
    val format = imgMimeType.compressFormat
    // 1、写入文件
    writeBitmap(bitmap, uri, format)
    // 2、完成写入文件
    writeMediaFileFinish(this@saveImageMedia, uri, imageDir.isTemp())
    // 3、尝试回掉图片路径， 失败提示
    return getImagePathForUri(uri, this@saveImageMedia).takeUnless { it.isNullOrEmpty() }
        ?: throw Exception("result path is empty")
}
/**
 * 在IO线程异步保存图片，结果在主线程回调。
 */
fun Context.saveImageMediaAsync(
    bitmap: Bitmap,
    name: String? = null,
    imageDir: MediaDir = MediaDir.PICTURE,
    saveResult: ISaveResult<String>
) {
    getScope(this).launch(Dispatchers.IO) {
        try {
            // 检查写入权限
            requestWriteStorage(this@saveImageMediaAsync)
            val saveImage = saveImageMedia(bitmap, name, imageDir)
            withContext(Dispatchers.Main) {
                // 4、获取成功
                saveResult.onSuccess(saveImage)
            }
        } catch (e: Exception) {
            // Each failure is logged and then delivered to onError on the main thread.
            Log.e("saveImage", "saveImage error:" + e.message, e)
            withContext(Dispatchers.Main) {
                saveResult.onError(e)
            }
        }
    }
}
