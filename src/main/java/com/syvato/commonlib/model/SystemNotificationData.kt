package com.syvato.commonlib.model

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicInteger

/**
 * What SystemNotificationCompat needs to build one notification; a tap opens intent.
 */
class SystemNotificationData(
    var channelId: String,
    var channelName: String?,
    var showTitle: String? = null,
    var content: String? = null,
    var smallIconRes: Int = 0,
    var largeIconRes: Int = 0,
    var priority: Int = NotificationManagerCompat.IMPORTANCE_DEFAULT,
    var isAutoCancel: Boolean = true,
    var isOngoing: Boolean = false,
    var groupCount: Int = 0,
    var ring: String? = null,
    var intent: Intent? = null
) {
    fun getPendingIntent(context: Context): PendingIntent? = intent?.let {
        PendingIntent.getActivity(context, requestCodes.incrementAndGet(), it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private companion object {
        val requestCodes = AtomicInteger()
    }
}
