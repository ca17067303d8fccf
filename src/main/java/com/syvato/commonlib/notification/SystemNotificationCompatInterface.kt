/*
 * Declares the single method each SDK-specific builder implements to turn SystemNotificationData
 * into a Notification.
 */
package com.syvato.commonlib.notification

import android.app.Notification
import android.content.Context
import com.syvato.commonlib.model.SystemNotificationData

interface SystemNotificationCompatInterface {
    fun createNotification(context: Context, data: SystemNotificationData): Notification
}
