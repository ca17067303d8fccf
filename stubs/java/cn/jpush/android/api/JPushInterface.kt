// Stand-in for JPush cn.jpush.android.api (vendor push service that can't run here): registration calls only record and log.
package cn.jpush.android.api

import android.content.Context
import android.util.Log

object JPushInterface {
    private const val TAG = "JPushStandIn"
    /** The registration calls in order, e.g. "init", "setAlias member_101", "setBadgeNumber 0", "deleteAlias". */
    val calls = mutableListOf<String>()
    var alias: String? = null
        private set

    private fun record(call: String) {
        calls += call
        Log.i(TAG, call)
    }

    fun setDebugMode(debug: Boolean) {}
    fun init(context: Context) = record("init")
    fun setAlias(context: Context, sequence: Int, alias: String) {
        this.alias = alias
        record("setAlias $alias")
    }
    fun deleteAlias(context: Context, sequence: Int) {
        alias = null
        record("deleteAlias")
    }
    fun setBadgeNumber(context: Context, num: Int) = record("setBadgeNumber $num")
}

class JPushMessage

class CustomMessage

class NotificationMessage
