/*
 * Exercises app start: splash routing, the privacy sheet and SDK start-up, the phone and code
 * checks, login with one or several shops, the main tabs, and the double-back exit. Each test
 * resets the server first. login() builds a fresh LoginActivity, agrees to the sheet and fills in
 * the phone number. The tap extension optionally types a code, clicks and settles, so assertions
 * then read the latest toast or the next started intent. SDK start-up is judged from log counts
 * under two tags and from UMConfigure.isInit.
 */
package com.syvato.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.utils.Cache
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.login.LoginActivity
import com.syvato.user.main.MainActivity
import com.syvato.user.main.home.HomeFragment
import com.syvato.user.main.mine.MineFragment
import com.syvato.user.main.order.OrderManageFragment
import com.syvato.user.main.shoppingcar.ShoppingCarFragment
import com.syvato.user.splash.SplashActivity
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.security.Permission

/**
 * Account ONE has one shop and goes straight to main; TWO has several and gets a shop picker
 * first.
 */
private const val ONE = "13800000001"
private const val TWO = "13800000002"

@RunWith(AppTestRunner::class)
class StartTest {
    @Before
    fun reset() = Backend.server.reset()

    /**
     * Each call consumes the intent it returns, so a second call sees the next one, or null.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    /**
     * Prefers the hint view of a custom toast layout and falls back to the plain toast text.
     */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.let { t ->
        t.view?.findViewById<TextView>(R.id.hint)?.text?.toString() ?: ShadowToast.getTextOfLatestToast()
    }
    /**
     * False both when the text is absent and when its view is not shown.
     */
    private fun Activity.shows(text: String) = findText(window.decorView, text)?.isShown == true
    /**
     * One log count per tag, in order; both zero means neither SDK has started.
     */
    private fun sdkLogs() = listOf("JPushStandIn", "MQInitError").map { ShadowLog.getLogsForTag(it).size }

    /** The login screen after consent, with [mobile] typed in. */
    private fun login(mobile: String, tick: Boolean = true): LoginActivity {
        // With tick false the agreement box stays unticked, which the send-code checks rely on.
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        settle()
        tapText(a.window.decorView, "同意")
        if (tick) a.findViewById<View>(R.id.checkPrivacy).performClick()
        a.findViewById<EditText>(R.id.edtPhoneNum).setText(mobile)
        return a
    }

    /**
     * A code is typed only when one is given; otherwise the box keeps whatever it held.
     */
    private fun LoginActivity.tap(id: Int, code: String? = null) {
        code?.let { findViewById<EditText>(R.id.edtCode).setText(it) }
        findViewById<View>(id).performClick()
        settle()
    }

    @Test
    fun appStartRoutesFromSplashAfterTwoSeconds() {
        val t0 = System.currentTimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // App.onCreate ran as the main process: the lifecycle hook follows the screens; no SDK before consent
        assertSame(splash, ActivityLifeCycleImpl.getInstance().getCurrentActivity())
        assertEquals(listOf(0, 0), sdkLogs())
        assertFalse(UMConfigure.isInit)
        var next = started()
        // The splash's Timer counts wall time; a loaded host may take long to set the screen up.
        while (next == null && System.currentTimeMillis() - t0 < 20000) next = started().also { settle(50) }
        // At least two seconds of wall time must pass, and with no stored token the splash routes
        // to login.
        assertTrue(System.currentTimeMillis() - t0 >= 2000)
        assertEquals(LoginActivity::class.java.name, next!!.component!!.className)

        // A stored token routes a new splash to main instead; 2500 ms of settling covers the
        // two-second wait.
        Cache.put("token", "tk")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        settle(2500)
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun privacySheetAgreeStartsSdksCancelExits() {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        settle()
        assertTrue(a.shows("用户协议和隐私协议"))
        tapText(a.window.decorView, "同意")
        // Agreeing stores the consent flag, hides the sheet and starts both SDKs.
        assertTrue(Cache.getBoolean("firstAgreement"))
        assertFalse(a.shows("用户协议和隐私协议"))
        assertTrue(sdkLogs().all { it > 0 })
        assertTrue(UMConfigure.isInit)
        // With consent stored, a new login screen does not show the sheet.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }
        assertFalse(again.shows("用户协议和隐私协议"))

        // With consent withdrawn, refusing must exit the process. An installed SecurityManager
        // turns System.exit into a SecurityException that carries the status. checkPermission is
        // overridden empty so that installing and removing the manager are not refused.
        Cache.put("firstAgreement", false)
        val b = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { settle() }
        val exit = object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        }
        System.setSecurityManager(exit)
        val err = try {
            findText(b.window.decorView, "不同意")!!.performClick(); null
        } catch (e: SecurityException) { e.message } finally { System.setSecurityManager(null) }
        // The exit status is 0, and the consent flag stays false.
        assertEquals("exit 0", err)
        assertFalse(Cache.getBoolean("firstAgreement"))
    }

    @Test
    fun sendCodeChecksPhoneAndAgreementThenCountsDown() {
        // Empty phone number and agreement not ticked.
        val a = login("", tick = false)
        val send = a.findViewById<TextView>(R.id.tvSendCode)
        a.tap(R.id.tvSendCode)
        assertEquals("请输入手机号码", toastText())
        // Ten digits, one short of ONE, is refused as malformed.
        a.findViewById<EditText>(R.id.edtPhoneNum).setText("1380000000")
        a.tap(R.id.tvSendCode)
        assertEquals("请输入正确的手机号码", toastText())
        a.findViewById<EditText>(R.id.edtPhoneNum).setText(ONE)
        a.tap(R.id.tvSendCode)
        // With a valid phone but no tick, the app asks about the agreement first. Confirming sends
        // no code (smsCode is still null); the next tap sends it.
        val ask = shownDialog()!!
        tapText(ask.window!!.decorView, "确定")
        assertNull(Backend.server.smsCode(ONE))
        a.tap(R.id.tvSendCode)
        assertNotNull(Backend.server.smsCode(ONE))
        // The label turns into a countdown such as 59s, and the button is disabled while it runs.
        assertTrue(send.text.matches(Regex("5\\ds")))
        assertFalse(send.isEnabled)
    }

    @Test
    fun loginChecksTheCodeAndStoresTheShopToken() {
        val a = login(ONE)
        // Login without a code is refused with a toast.
        a.tap(R.id.btnLogin)
        assertEquals("请输入验证码", toastText())
        a.tap(R.id.tvSendCode)
        val code = Backend.server.smsCode(ONE)
        // Adds one to the real code, wraps mod 1000000 and zero-pads to six digits, so the code is
        // wrong but well formed: 123456 gives 123457, and 999999 gives 000000.
        a.tap(R.id.btnLogin, "%06d".format((code.toInt() + 1) % 1000000))
        assertEquals("验证码错误或已过期", toastText())
        // A wrong code must start no screen.
        assertNull(started())
        a.tap(R.id.btnLogin, code)
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        // The stored token maps to customer 1 and shop 101, and getShopId agrees.
        assertEquals(listOf(1L, 101L), Backend.server.store().tokens[Cache.getString("token")]!!.toList())
        assertEquals(101L, getShopId())
    }

    @Test
    fun loginWithSeveralShopsStoresTheChosenShop() {
        val a = login(TWO)
        a.tap(R.id.tvSendCode)
        a.tap(R.id.btnLogin, Backend.server.smsCode(TWO))
        // With several shops, login opens nothing until one is chosen in the dialog. Its list is
        // laid out by hand so the rows exist.
        assertNull(started())
        val list = shownDialog()!!.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // The confirm button is taken from the row holding the branch shop's name, not by
        // position.
        assertNotNull(findText(list, "仁和诊所（总店）"))
        (findText(list, "仁和诊所（河西分店）")!!.parent as View).findViewById<View>(R.id.tvConfirm).performClick()
        settle()
        // The cast in main() fails unless the chosen shop opens MainActivity.
        main(nextActivity()!!)
        assertEquals(listOf(2L, 202L), Backend.server.store().tokens[Cache.getString("token")]!!.toList())
        assertEquals(202L, getShopId())
    }

    private fun main(a: Activity) = a as MainActivity
    /**
     * The class of the single visible fragment; fails when none or more than one is visible.
     */
    private fun FragmentActivity.tab() = supportFragmentManager.fragments.single { it.isVisible }.javaClass

    /**
     * Native graphics mode lets shot() draw the tabs as real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun mainTabsShowWithoutErrorPagesAndBackTwiceExits() {
        val m = main(signIn(ONE))
        val tabs = mapOf(R.id.menuHome to HomeFragment::class.java, R.id.menuShoppingCar to ShoppingCarFragment::class.java,
            R.id.menuOrder to OrderManageFragment::class.java, R.id.menuMine to MineFragment::class.java)
        // For each bottom-menu item: wait 2.5 s for loading, save a screenshot, check that the
        // right fragment is shown, and check that neither error page nor any toast appeared.
        for ((menu, cls) in tabs) {
            m.findViewById<View>(menu).performClick()
            settle(2500)
            shot(m, "start-" + cls.simpleName)
            assertEquals(cls, m.tab())
            assertFalse(m.shows("加载失败，点击页面重试") || m.shows("网络异常，点击页面重试"))
            assertNull(toastText())
        }
        // selectTab 2 at launch opens orders, and selectTab 3 in a new intent switches the same
        // activity to Mine.
        val c = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("selectTab", 2)).setup()
        settle()
        assertEquals(OrderManageFragment::class.java, c.get().tab())
        c.newIntent(Intent().putExtra("selectTab", 3))
        settle()
        assertEquals(MineFragment::class.java, c.get().tab())

        // The first back only warns. After 2.3 s the window has passed, so the second back warns
        // again without finishing, and an immediate third back finishes.
        m.onBackPressed()
        assertEquals("再按一次可以退出", toastText())
        settle(2300)
        m.onBackPressed()
        assertFalse(m.isFinishing)
        m.onBackPressed()
        assertTrue(m.isFinishing)
    }
}
