/*
 * Picks one notification builder by SDK level when the object is first used and forwards each
 * createNotification call to it.
 */
package com.syvato.commonlib.notification

import android.app.Notification
import android.content.Context
import android.os.Build
import com.syvato.commonlib.model.SystemNotificationData

object SystemNotificationCompat {

    private var IMPL: SystemNotificationCompatInterface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        SystemNotificationCompatApi26Impl()
    } else {
        SystemNotificationCompatImpl()
    }

    /**
     * Epoch milliseconds of the last full alert, shared with SystemNotificationCompatImpl; the
     * initial 0 lets the first alert through.
     */
    var lastNoticeTime: Long = 0


    @JvmStatic
    fun createNotification(context: Context, data: SystemNotificationData): Notification {
        return IMPL.createNotification(context, data)
    }

}
