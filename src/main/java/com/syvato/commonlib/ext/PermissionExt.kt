/*
 * Wraps a runtime-permission library for an Activity or Fragment and adds location and
 * notification checks. The location request chains its steps: a rationale dialog lets the user
 * continue or cancel, a denial shows a message dialog, and a grant proceeds only if location
 * services are on. If they are off, it opens system location settings and checks again on return
 * before calling the listener. Notification helpers check whether a channel is enabled and open
 * the system notification settings.
 */
package com.syvato.commonlib.ext

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.utils.SystemNotificationUtil
import com.syvato.commonlib.utils.activity.ActivityResult
import com.syvato.commonlib.widget.dialog.ConfirmDialogProxy
import com.common.permission.AndPermission
import com.common.permission.RequestExecutor

fun Activity.permissions(
    permissions: Array<String>,
    rationale: ((Context, List<String>, RequestExecutor) -> Unit)? = null,
    onGranted: ((List<String>) -> Unit)? = null,
    onDeny: ((List<String>) -> Unit)? = null
) {
    // The Unit result of a supplied rationale is non-null, so execute() is skipped; that callback
    // must call execute() or cancel() itself. With no rationale, the request continues straight
    // away.
    AndPermission.with(this).runtime().permission(permissions).rationale { context, data, executor ->
        rationale?.invoke(context, data, executor) ?: executor.execute()
    }.onGranted {
        onGranted?.invoke(it)
    }.onDenied {
        onDeny?.invoke(it)
    }.start()
}

/**
 * Same chain as the Activity version, started from a Fragment.
 */
fun Fragment.permissions(
    permissions: Array<String>,
    rationale: ((Context, List<String>, RequestExecutor) -> Unit)? = null,
    onGranted: ((List<String>) -> Unit)? = null,
    onDeny: ((List<String>) -> Unit)? = null
) {
    AndPermission.with(this).runtime().permission(permissions).rationale { context, data, executor ->
        rationale?.invoke(context, data, executor) ?: executor.execute()
    }.onGranted {
        onGranted?.invoke(it)
    }.onDenied {
        onDeny?.invoke(it)
    }.start()
}

/**
 * 位置开关是否打开
 */
fun Context.isLocationEnabled(): Boolean {
    // KitKat and later read the single location mode; older versions fall back to the
    // allowed-providers list.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        var _locationMode = Settings.Secure.LOCATION_MODE_OFF
        try {
            _locationMode = Settings.Secure.getInt(this.contentResolver, Settings.Secure.LOCATION_MODE)
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed read of the mode is reported as location off.
            return false
        }

        return _locationMode != Settings.Secure.LOCATION_MODE_OFF
    } else {
        val locationProviders = Settings.Secure.getString(this.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        // A null or empty provider list means no provider is allowed.
        return !TextUtils.isEmpty(locationProviders)
    }
}

/**
 * 请求定位权限
 */
fun Context.requestLocationPermission(
    rationaleMsg: String,
    denyMsg: String,
    listener: (() -> Unit)? = null
) {
    // Cancel in the rationale dialog stops the request; confirm resumes it.
    AndPermission.with(this).runtime().permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).rationale { context, _, executor ->
        ConfirmDialogProxy.createCenterDialog(context, false, false, rationaleMsg, null, null,
            ConfirmDialogProxy.cancelAction { _, _ ->
                executor.cancel()
                return@cancelAction true
            },
            ConfirmDialogProxy.confirmAction { _, _ ->
                executor.execute()
                return@confirmAction true
            })
            .showSafe()
    }.onDenied {
        // On denial, only denyMsg is shown, with a cancel button, and the listener is never
        // called.
        ConfirmDialogProxy.createCenterDialog(this, false, false, denyMsg, null, null,
            ConfirmDialogProxy.cancelAction { _, _ ->
                return@cancelAction true
            }).showSafe()
    }.onGranted {
        // Permission alone is not enough here; the listener runs only once location services are
        // also on.
        if (isLocationEnabled()) {
            listener?.invoke()
        } else {
            findActivity(this).let {
                // If the found value is not a FragmentActivity, nothing further runs and the
                // listener is not called.
                if (it is FragmentActivity) {
                    // The callback checks again after the user returns from settings, so the
                    // listener runs only if they turned location on.
                    ActivityResult(it).startForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0x6f)
                    { _, _, _ ->
                        if (isLocationEnabled()) {
                            listener?.invoke()
                        } else {
                            "请开启手机定位服务".toast()
                        }
                    }
                }
            }

        }
    }.start()
}

/***
 * 判断某个通道是否有权限
 */
fun NotificationManagerCompat.isChannelEnabled(channelId: String): Boolean {
    // Below O, channels do not exist, so this returns true for any id whatever the lookup gives.
    val notificationChannel = getNotificationChannel(channelId)
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationChannel != null && notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
    } else true
}

/***
 * 去系统通知设置
 */

fun Context.goSystemNotificationSetting(channelId: String?) {
    // Forwards the context and channel id, which may be null, to the shared utility.
    SystemNotificationUtil.goSystemNotificationSetting(this,channelId)
}
