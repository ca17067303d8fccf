/*
 * Route paths for the app group; each PATH starts with GROUP, and URL_PATH is an extra key.
 */
package com.syvato.routerlibrary.merchant

object AppRouter {
    const val GROUP = "/app"

    object NotifyManageActivity {
        const val PATH = "$GROUP/notify_manage_activity"
    }

    @Suppress("unused")
    object CommonWebActivity {
        const val PATH = "$GROUP/common_web_activity"
        const val URL_PATH = "urlPath"
    }
}
