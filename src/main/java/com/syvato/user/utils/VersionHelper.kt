/*
 * Checks the server for a newer app build, prompts the user, downloads the APK into app-specific
 * external storage and hands it to the system installer. Both public check methods go through
 * checkVersion; the update dialog's action calls checkToDownload, which asks for storage
 * permission, then downloadApk streams the file with a progress dialog and passes it to install.
 * The object keeps always, dialog and versionJob across calls, and the server's force flag written
 * into always decides whether later checkUpdateApk calls do anything.
 */
package com.syvato.user.utils

import android.content.Context
import com.syvato.commonlib.ext.showSafe
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.syvato.commonlib.coroutines.MainScopeDelegate
import com.syvato.commonlib.ext.dismissSafe
import com.syvato.commonlib.ext.findFragmentActivity
import com.syvato.commonlib.ext.permissions
import com.syvato.commonlib.http.Errors
import com.syvato.commonlib.http.HttpUtil
import com.syvato.commonlib.http.check
import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.toast.toast
import com.syvato.user.api.VersionService
import com.syvato.user.dialog.UpdateApkDialog
import com.syvato.user.model.AppVersionModel
import com.common.download.createUploadDialog
import java.io.File
import kotlinx.coroutines.Job

object VersionHelper : MainScopeDelegate {

    /**
     * Built on first use without synchronization.
     */
    internal val api by lazy(LazyThreadSafetyMode.NONE) { HttpUtil.getRetrofit().create(VersionService::class.java) }
    /**
     * Kept so checkVersion can tell whether an update prompt is already on screen.
     */
    internal var dialog: UpdateApkDialog? = null

    //强制升级标志
    var always = true
    private var versionJob: Job? = null

    /**
     * 检查版本更新
     * @param context Context
     */
    fun checkUpdateApk(context: Context) {
        // After a non-forced update has been offered, always is false and this call returns
        // without a request.
        checkVersion(context, always)
    }

    /**
     * 每次都检查版本更新
     * @param context Context
     */
    fun checkUpdateApkAlways(context: Context) {
        // Ignores the stored flag, so it checks even after a non-forced prompt.
        checkVersion(context, true)
    }

    private fun checkVersion(context: Context, always: Boolean) {
        // Skips only when a check is still running and its dialog is showing, so one prompt does
        // not stack on another.
        if (versionJob != null && versionJob?.isActive == true && dialog != null && dialog?.isShowing == true) return
        if (!always) {
            return
        }
        // The success block receives the checked response data; no update, or no download URL,
        // ends the check silently.
        versionJob =
                requestMix({ api.getVersion(mapOf("type" to 2)).check() },
                        {
                            success {
                                when {
                                    !it.needUpdate -> {
                                        return@success
                                    }
                                    it.downloadUrl.isNullOrEmpty() -> {
                                        return@success
                                    }
                                    else -> {
                                        // Stores the force flag, so a non-forced result turns off
                                        // later checkUpdateApk checks.
                                        VersionHelper.always = it.isForce
                                        dialog = UpdateApkDialog(context, it) { checkToDownload(context, it) }
                                        dialog?.showSafe()
                                    }
                                }
                            }
                        })
    }


     internal fun checkToDownload(context: Context, data: AppVersionModel) {
        // If no fragment activity can be found from the context, nothing happens; on denial only a
        // toast is shown.
        context.findFragmentActivity()?.permissions(arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"), onGranted = {
            downloadApk(context, data)
        }, onDeny = {
            toast("请检查是否打开存储权限")
        })
    }


    internal fun downloadApk(context: Context, data: AppVersionModel) {
        var len = -1
        val dir = context.getExternalFilesDir("")
        // The file name comes from the version, so a build already downloaded is installed again
        // without a new request.
        val path = dir?.path + "/apk-${data.version}.apk"
        val file = File(path)
        if (file.exists()) {
            install(context, file)
            return
        }
        val bs = ByteArray(1024)
        var progress = 0L
        val dialog = context.createUploadDialog()
        dialog.show()
        dialog.setTotalCount(1)
        dialog.setTitle("下载中...")
        // Streaming runs inside the request block; the finished file becomes the success value.
        requestMix({
            val resp = api.download(data.downloadUrl ?: "")
            // Falls back to zero when the body or its length is missing.
            dialog.setContentLength(resp.body()?.contentLength() ?: 0)
            val istream = resp.body()?.byteStream() ?: run { throw Errors.ErrorException(-1, "下载失败") }
            if (!file.exists()) {
                file.createNewFile()
                val ostream = file.outputStream()
                try {
                    while (true) {
                        // Reads up to 1024 bytes at a time until -1; a 2500-byte body gives reads
                        // of 1024, 1024 and 452, and progress ends at 2500.
                        if (istream.read(bs).also { len = it } == -1) break
                        ostream.write(bs, 0, len)
                        progress += len
                        dialog.setTransBytes(progress)

                    }
                } catch (e: Throwable) {
                    ostream.close()
                    // Removes the partial file so the existence check above won't install a broken
                    // APK, then rethrows so the error branch runs.
                    file.delete()
                    throw e
                } finally {
                    ostream.close()
                    istream.close()
                }
            }
            file
        }, {
            success {
                dialog.dismissSafe()
                install(context, it)
            }
            error {
                dialog.dismissSafe()
                toast("下载失败")
            }
        })
    }

    internal fun install(context: Context, apk: File) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // Needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // From API 24 file URIs can't be passed to another app, so a FileProvider URI is used;
            // its authority is the package name plus .fileProvider and must match a provider
            // declared for the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                val uri = FileProvider.getUriForFile(context, "${context.applicationContext.packageName}" + ".fileProvider", apk)
                intent.setDataAndType(uri, "application/vnd.android.package-archive")
            } else {
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // A failure to start the installer only logs and shows a toast.
            e.printStackTrace();toast("安装失败")
        }
    }

    //检查升级
    suspend fun checkVersionSuspend(): BaseResponse<AppVersionModel> = api.getVersion(mapOf("type" to 2))
}
