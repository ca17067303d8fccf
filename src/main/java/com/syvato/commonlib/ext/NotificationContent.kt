/*
 * Holds shared string constants used as notification-related keys, including a prefix for custom
 * ring names.
 */
package com.syvato.commonlib.ext

object NotificationContent {
    const val APP_RUNNING = "app_running"
    const val SOUND = "sound"
    const val CUSTOM_RING_PREFIX = "ring_"
}
