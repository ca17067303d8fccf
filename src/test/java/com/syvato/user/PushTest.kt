/*
 * Tests for the push SDK setup: that the SDK starts only after the user agrees on the login
 * screen, that its alias follows the signed-in shop, that the manifest routes push intents to the
 * app's services, and that PushMessageService's handlers log and open the app.
 * JPushInterface.calls lists the SDK calls made, in order, and is cleared with the stored session
 * and preferences before each test, so each test starts as a first launch.
 */
package com.syvato.user

import android.content.Intent
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.NotificationMessage
import com.syvato.commonlib.utils.Cache
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.login.LoginActivity
import com.syvato.user.push.service.CommonService
import com.syvato.user.push.service.PushMessageService
import com.syvato.user.splash.SplashActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class PushTest {
    @Before
    fun reset() {
        Backend.server.reset()
        Cache.clear() // the host keeps stored preferences from test to test
        UserSession.clear() // as in a new process
        // Without this, calls from one test would shift the list indexes the next test checks.
        JPushInterface.calls.clear()
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun pushStartsOnConsentAndTheAliasFollowsTheShop() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        settle()
        // Opening the login screen alone must not start the SDK.
        assertEquals(emptyList<String>(), JPushInterface.calls)
        tapText(login.window.decorView, "同意")
        // Start-up happens only after a delay, hence the 5.5 s settle before init is expected.
        settle(5500)
        assertEquals(listOf("init"), JPushInterface.calls)
        assertTrue(JCollectionAuth.auth)

        signIn("13800000002", 1)
        assertEquals("member_202", JPushInterface.alias)
        // Index 0 holds init, so subList(1, 3) checks the two calls sign-in made: the alias built
        // from the shop id, then a zeroed badge.
        assertEquals(listOf("setAlias member_202", "setBadgeNumber 0"), JPushInterface.calls.subList(1, 3))
    }

    @Test
    fun messagesReachTheDeclaredServiceAndAnOpenedNotificationStartsTheApp() {
        // single() fails unless exactly one service in the app's package answers the intent.
        fun declared(i: Intent) = app.packageManager.queryIntentServices(i.setPackage(app.packageName), 0).single().serviceInfo.name
        assertEquals(PushMessageService::class.java.name,
            declared(Intent("cn.jpush.android.intent.SERVICE_MESSAGE").addCategory(app.packageName)))
        assertEquals(CommonService::class.java.name, declared(Intent("cn.jiguang.user.service.action")))

        val push = Robolectric.buildService(PushMessageService::class.java).create().get()
        push.onMessage(push, CustomMessage())
        push.onNotifyMessageArrived(push, NotificationMessage())
        // Called with a null context, the open handler starts nothing, but all three handlers
        // still log, each under its own name as the log's first word.
        push.onNotifyMessageOpened(null, NotificationMessage())
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(listOf("onMessage", "onNotifyMessageArrived", "onNotifyMessageOpened"),
            ShadowLog.getLogsForTag("PushMessageService").map { it.msg.substringBefore(' ') })

        // With a context, opening a notification starts the splash screen.
        push.onNotifyMessageOpened(push, NotificationMessage())
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
