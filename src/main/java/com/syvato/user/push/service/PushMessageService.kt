/*
 * Receives JPush callbacks for alias results, custom messages and notifications, and logs each one
 * after the base handler runs. Opening a notification also relaunches the app through its launcher
 * intent.
 */
package com.syvato.user.push.service

import android.content.Context
import android.util.Log
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageService

class PushMessageService : JPushMessageService() {

    private val TAG = "PushMessageService"

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        Log.e(TAG, "onAliasOperatorResult  ${context}  ${message}")
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        super.onMessage(context, message)
        Log.e(TAG, "onMessage  ${context}  ${message}")
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        Log.e(TAG, "onNotifyMessageOpened  ${context}  ${message}")
        // Both calls are skipped when context is null. Any exception thrown while starting is
        // logged rather than escaping the callback.
        try {
            // The package name is fixed, so the launcher intent comes from this string rather than
            // from context.packageName.
            val packageName = "com.syvato.user"
            val intent = context?.packageManager?.getLaunchIntentForPackage(packageName)
            context?.startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "onNotifyMessageOpened start error ${e.message}")
        }
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        Log.e(TAG, "onNotifyMessageArrived  ${context}  ${message}")
    }

}
