// Stand-in for Meiqia com.meiqia.meiqiasdk.util (vendor chat service that can't run here): init reports the service unreachable; the chat intent targets this app only and resolves to nothing.
package com.meiqia.meiqiasdk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.meiqia.core.callback.OnInitCallback

object MQConfig {
    fun init(context: Context, appKey: String, callback: OnInitCallback) =
        callback.onFailure(-1, "Meiqia chat service is not available in this build")
}

class MQIntentBuilder(private val activity: Activity) {
    private var customizedId: String? = null
    private var clientInfo: HashMap<String, String>? = null
    fun setCustomizedId(id: String) = apply { customizedId = id }
    fun setClientInfo(info: HashMap<String, String>) = apply { clientInfo = info }
    fun build() = Intent("com.meiqia.standin.CHAT").setPackage(activity.packageName)
        .putExtra("customizedId", customizedId).putExtra("clientInfo", clientInfo)
}
