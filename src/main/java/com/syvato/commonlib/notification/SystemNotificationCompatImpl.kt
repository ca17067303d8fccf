/*
 * Builds notifications for releases before Android 8.0, where sound, lights and vibration are set
 * on each notification through builder defaults. Alerts are throttled with the shared
 * SystemNotificationCompat.lastNoticeTime: within 5000 ms of the last recorded alert, ordinary
 * notifications only get lights. A custom sound is looked up among raw resources by the data's
 * ring name.
 */
package com.syvato.commonlib.notification

import android.app.Notification
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.syvato.commonlib.ext.notEmptyString
import com.syvato.commonlib.ext.parseRaw
import com.syvato.commonlib.ext.toBitmap
import com.syvato.commonlib.model.SystemNotificationData
import java.util.Locale

class SystemNotificationCompatImpl : SystemNotificationCompatInterface {

    override fun createNotification(context: Context, data: SystemNotificationData): Notification {
        // No channel ID is given here; priority goes on the builder instead of a channel.
        val builder = NotificationCompat.Builder(context)
            .setContentIntent(data.getPendingIntent(context))
            .setPriority(data.priority)
            .setAutoCancel(data.isAutoCancel)
            .setOngoing(data.isOngoing)
            .setNumber(data.groupCount)
            .setTicker(data.content)
            .setContentTitle(data.showTitle)
            .setContentText(data.content)
            .setStyle(NotificationCompat.BigTextStyle().bigText(data.content))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setSmallIcon(data.smallIconRes)
            builder.setLargeIcon(data.largeIconRes.toBitmap())
        } else {
            // Below Android 6.0 the large icon resource serves as the small icon and no large icon
            // is set.
            builder.setSmallIcon(data.largeIconRes)
        }
        when {
            data.channelId == "sound" -> {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_LIGHTS)
                // A "sound" notification always vibrates and lights, and outside the window it
                // still stamps the time, e.g. with lastNoticeTime 0 it records now, so ordinary
                // notifications within the next 5 s only light up.
                if (System.currentTimeMillis() - SystemNotificationCompat.lastNoticeTime > 5000) {
                    SystemNotificationCompat.lastNoticeTime = System.currentTimeMillis()
                }
            }
            // "app_running" gets no visibility or defaults.
            data.channelId =="app_running" -> {
            }
            else -> {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                // 5秒内只完整提醒一次, 其余只亮灯
                if (System.currentTimeMillis() - SystemNotificationCompat.lastNoticeTime > 5000) {
                    SystemNotificationCompat.lastNoticeTime = System.currentTimeMillis()
                    builder.setDefaults(Notification.DEFAULT_ALL)
                    //设置自定义铃声
                    setNotificationSound(context, builder, data.ring)
                } else {
                    builder.setDefaults(Notification.DEFAULT_LIGHTS)
                }
            }
        }
        return builder.build()
    }

    /**
     * 设置铃声
     */
    private fun setNotificationSound(context: Context, builder: NotificationCompat.Builder, customRingName: String?) {
        customRingName.notEmptyString()?.apply {
            try {
                // "Ring.MP3" becomes "ring.mp3", then "ring" after cutting at the first dot; a
                // name without a dot is used whole.
                var resourceName = lowercase(Locale.CHINA)
                val pointIndex = resourceName.indexOf(".")
                if (pointIndex >= 0) {
                    resourceName = resourceName.substring(0, pointIndex)
                }
                val ringId = context.resources.getIdentifier(resourceName, "raw", context.packageName)
                if (ringId > 0) {
                    val ringUri = parseRaw(ringId)
                    // Replaces DEFAULT_ALL so the default sound no longer applies and the raw
                    // resource plays instead; if no resource matches, DEFAULT_ALL stays.
                    builder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
                    builder.setSound(ringUri)
                }
            } catch (e: Exception) {
                // Any failure clears the explicit sound, leaving whatever defaults were already
                // set.
                builder.setSound(null)
                e.printStackTrace()
            }
        }
    }


}
