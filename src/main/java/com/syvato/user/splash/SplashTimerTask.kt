/*
 * Timer callback that navigates away from the splash and then stops its timer.
 */
package com.syvato.user.splash

import java.util.TimerTask

class SplashTimerTask(private val activity: SplashActivity) : TimerTask() {
    override fun run() {
        activity.toMainActivity()
        activity.timer.cancel()
    }
}
