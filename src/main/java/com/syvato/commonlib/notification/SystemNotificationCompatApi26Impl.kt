/*
 * Builds notifications for Android 8.0 and later, where sound, lights and vibration belong to a
 * notification channel rather than to the notification. createNotification first builds and
 * registers a channel from the data, then builds the notification against data.channelId. Channel
 * creation may rewrite data.channelId and data.channelName to a ring-specific pair when a matching
 * raw resource is found, so the data object is mutated and the call order matters.
 */
package com.syvato.commonlib.notification

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.syvato.commonlib.ext.parseRaw
import com.syvato.commonlib.ext.toBitmap
import com.syvato.commonlib.model.SystemNotificationData
import java.util.Locale

class SystemNotificationCompatApi26Impl : SystemNotificationCompatInterface {
    companion object {
        private const val TAG = "SysNoti26Impl"
    }

    override fun createNotification(context: Context, data: SystemNotificationData): Notification {
        // Must run before the builder below: it may replace data.channelId, and the notification
        // has to name the channel just registered.
        val channel = createNotificationChannel(context, data)
        NotificationManagerCompat.from(context).createNotificationChannel(channel)

        val notification = NotificationCompat.Builder(context, data.channelId)
            .setContentIntent(data.getPendingIntent(context))
            .setAutoCancel(data.isAutoCancel)
            .setOngoing(data.isOngoing)
            .setNumber(data.groupCount)
            .setTicker(data.content)
            .setContentTitle(data.showTitle)
            .setContentText(data.content)
            .setSmallIcon(data.smallIconRes)
            .setLargeIcon(data.largeIconRes.toBitmap())
            .setStyle(NotificationCompat.BigTextStyle().bigText(data.content))
            .build()
        return notification
    }

    /**
     * 创建 notification channel
     */
    private fun createNotificationChannel(context: Context, data: SystemNotificationData): NotificationChannel {
        Log.d(TAG, "createNotificationChannel: id=${data.channelId}, name=${data.channelName}")
        // 拆分得到文件名
        val fileName = data.ring?.split(".")?.firstOrNull()
        Log.d(TAG, "createNotificationChannel: 铃声文件名=$fileName")
        // 查找本地资源ID
        val ringId = if (!fileName.isNullOrEmpty() && data.channelName !="sound" && data.channelName !="app_running" ) getCustomRingId(context, fileName) else 0
        // 获取 Uri
        val customRingUri: Uri? = if (ringId > 0) {
            Log.d(TAG, "createNotificationChannel: 找到本地铃声, id=$ringId")
            parseRaw(ringId)
        } else {
            null
        }
        if (customRingUri != null) {
            Log.d(TAG, "createNotificationChannel: 找到本地铃声, 替换 channelId/channelName")
            // Android keeps a channel's sound once the channel exists, so each ring file gets its
            // own ID, e.g. "ring_Alert", rather than reusing the original channel.
            data.channelId = "ring_$fileName"
            data.channelName = fileName
        }
        Log.d(TAG, "createNotificationChannel: finalId=${data.channelId}, finalName=${data.channelName}")
        // data.priority is passed as the channel importance.
        val notificationChannel = NotificationChannel(data.channelId, data.channelName, data.priority)
        // These branches test channelId after the rewrite above, so a ring channel always falls
        // into else.
        when  {
            data.channelId =="sound" -> {
                // 锁屏可见
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                // 指示灯
                notificationChannel.enableLights(true)
                // 震动
                notificationChannel.enableVibration(true)
            }
            data.channelId =="app_running" -> {
                // 静音
                notificationChannel.setShowBadge(false)
                // Clearing the sound leaves this channel silent.
                notificationChannel.setSound(null, null)
            }
            else -> {
                // 锁屏可见
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                // 指示灯
                notificationChannel.enableLights(true)
                // 震动
                notificationChannel.enableVibration(true)
                // 设置铃声
                if (customRingUri != null) {
                    Log.d(TAG, "createNotificationChannel: 成功设置自定义铃声($customRingUri)")
                    notificationChannel.setSound(customRingUri, Notification.AUDIO_ATTRIBUTES_DEFAULT)
                }
            }
        }
        Log.d(TAG, "createNotificationChannel: NotificationChannel 设置完成")
        return notificationChannel
    }

    /**
     * 获取自定义铃声资源 ID
     */
    private fun getCustomRingId(context: Context, resourceName: String): Int {
        return try {
            Log.d(TAG, "createNotificationChannel: resourceName=${resourceName.lowercase(Locale.CHINA)}")
            // Returns 0 when no raw resource has that lowercased name, e.g. "Alert" is looked up
            // as "alert".
            context.resources.getIdentifier(resourceName.lowercase(Locale.CHINA), "raw", context.packageName)
        } catch (e: Exception) {
            Log.d(TAG, "createNotificationChannel: 铃声资源获取失败")
            e.printStackTrace()
            0
        }
    }

}
