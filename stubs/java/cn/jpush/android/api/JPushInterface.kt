// Stand-in for JPush cn.jpush.android.api (vendor push service that can't run here): registration calls only record and log.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {
    private const val TAG = "JPushStandIn"
    var alias: String? = null
        private set

    fun setDebugMode(debug: Boolean) {}
    fun init(context: Context) = Log.i(TAG, "init: push is not available in this build")
    fun setAlias(context: Context, sequence: Int, alias: String) {
        this.alias = alias
        Log.i(TAG, "setAlias($sequence, $alias)")
    }
    fun deleteAlias(context: Context, sequence: Int) {
        alias = null
        Log.i(TAG, "deleteAlias($sequence)")
    }
    fun setBadgeNumber(context: Context, num: Int) {}
}

class JPushMessage

class CustomMessage

class NotificationMessage
