// Stand-in for Umeng's analytics SDK set-up (com.umeng.commonsdk): the served AAR's bytecode fails the JVM's
// verifier under Robolectric and reports to Umeng's servers, so here it only records the settings it is given.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    var logEnabled = false
        private set
    var appKey: String? = null
        private set

    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        this.appKey = appKey
        Log.i("UMConfigure", "analytics stand-in started for channel $channel")
    }
}
