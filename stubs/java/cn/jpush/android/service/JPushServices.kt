// Stand-in for JPush cn.jpush.android.service (vendor push service that can't run here): base services that receive nothing.
package cn.jpush.android.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

/**
 * Nothing here invokes these handlers, unlike JPush, which delivers messages and notifications to
 * them.
 */
open class JPushMessageService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
    open fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {}
    open fun onMessage(context: Context?, message: CustomMessage?) {}
    open fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}
    open fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {}
}
