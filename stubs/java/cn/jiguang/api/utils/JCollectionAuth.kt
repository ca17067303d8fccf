// Stand-in for JPush/JCore cn.jiguang.api.utils (vendor push service that can't run here): records the consent flag only.
package cn.jiguang.api.utils

import android.content.Context

object JCollectionAuth {
    var auth = false
        private set

    fun setAuth(context: Context, auth: Boolean) { this.auth = auth }
}
