/*
 * Shows the splash layout for two seconds, then sends the user to the main screen if logged in, or
 * to login otherwise. The delay runs on a java.util.Timer whose SplashTimerTask calls
 * toMainActivity and then cancels the timer.
 */
package com.syvato.user.splash

import android.content.Intent
import android.os.Bundle
import com.syvato.commonlib.mvvm.ExtraVm
import com.syvato.commonlib.mvvm.activity.BaseActivity
import com.syvato.user.R
import com.syvato.user.isLogin
import com.syvato.user.login.LoginActivity
import com.syvato.user.main.MainActivity
import java.util.Timer

class SplashActivity : BaseActivity<ExtraVm>() {

    internal val timer by lazy { Timer() }
    private val timerTask by lazy { SplashTimerTask(this) }

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this activity is not the task root, the splash finishes at once and no timer is
        // scheduled.
        if (!isTaskRoot) {
            finish()
            return
        }
        timer.schedule(timerTask, 2000)
    }

    internal fun toMainActivity() {
        if (isLogin()) {
            Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(this)
            }
        } else {
            Intent(this, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(this)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_splash
}
