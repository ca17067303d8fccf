/*
 * Covers the session around login: the agreement pages, logout with its confirm dialog, an expired
 * token, an unknown account, switching shop, and the update prompt. Before each test, the server
 * store and the whole Cache are cleared and VersionHelper.always is set back to true, so no token
 * or consent carries over from an earlier test. The session is checked on two sides: the server's
 * tokens map, whose values hold the customer id at index 0 and the shop id at index 1, and the
 * token stored in Cache.
 */
package com.syvato.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import com.common.download.progress.HorizontalProgressDialog
import com.syvato.commonlib.utils.Cache
import com.syvato.user.dialog.UpdateApkDialog
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.login.LoginActivity
import com.syvato.user.main.MainActivity
import com.syvato.user.utils.VersionHelper
import com.syvato.user.webview.CommonWebActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class SessionTest {
    @Before
    fun reset() {
        Backend.server.reset()
        Cache.clear() // the host keeps stored preferences from test to test
        VersionHelper.always = true // as in a new process
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * True when any live server token belongs to that customer id (element 0 of the token's
     * value).
     */
    private fun loggedIn(customer: Long) = Backend.server.store().tokens.values.any { it[0] == customer }
    private fun title(a: Activity) = a.findViewById<TextView>(R.id.root_tv_toolbar_title).text.toString()
    /**
     * Returns the whole window rather than the fragment, so callers can find views in whichever
     * tab now shows.
     */
    private fun mine(main: Activity): View {
        main.findViewById<View>(R.id.menuMine).performClick()
        settle()
        return main.window.decorView
    }

    @Test
    fun agreementLinksShowTheServersPageWithItsTitle() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        settle()
        // The login screen's consent sheet holds clickable spans; the first one is taken as the
        // user agreement link and clicked directly.
        val sheet = login.window.decorView.findViewById<TextView>(R.id.tvMessage)
        (sheet.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(sheet) }
        val web = nextActivity() as CommonWebActivity
        // The page URL is the server's base URL plus the page name, so the content comes from the
        // server the test controls.
        assertEquals(Backend.server.baseUrl() + "serviceAgreement.html", web.intent.getStringExtra("urlPath"))
        assertEquals("用户协议", title(web))

        // The privacy row in Mine opens the same web screen with its own title.
        mine(signIn("13800000001")).findViewById<View>(R.id.llyPrivacyAgreement).performClick()
        assertEquals("隐私协议", title(nextActivity() as CommonWebActivity))
    }

    @Test
    fun logoutAsksThenEndsTheSessionAndOpensLogin() {
        val root = mine(signIn("13800000001"))
        // Cancelling the logout dialog must start no screen and must leave the server token live.
        tapText(root, "退出登录")
        tapText(shownDialog()!!.window!!.decorView, "取消")
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(loggedIn(1))

        tapText(root, "退出登录")
        tapText(shownDialog()!!.window!!.decorView, "确定")
        val login = nextActivity()!!
        assertTrue(login is LoginActivity)
        // The login screen must clear the task, so back cannot return to the signed-out main
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, login.intent.flags)
        // Logout empties the stored token, makes deleteAlias the last push call, and ends the
        // token on the server.
        assertEquals("", Cache.getString("token"))
        assertEquals("deleteAlias", JPushInterface.calls.last())
        assertFalse(loggedIn(1))
    }

    @Test
    fun expiredSessionReturnsToLoginAndUnknownAccountIsTold() {
        val main = signIn("13800000001")
        // Clearing the server's tokens makes the stored one stale. The next request, from the cart
        // tab, must route back to login and empty the stored token.
        Backend.server.store().tokens.clear()
        main.findViewById<View>(R.id.menuShoppingCar).performClick()
        settle()
        assertTrue(nextActivity() is LoginActivity)
        assertEquals("", Cache.getString("token"))

        // signIn throws because nothing opens for an unknown number, while the error dialog stays
        // shown.
        assertTrue(runCatching { signIn("13900000009") }.isFailure)
        assertNotNull(findText(shownDialog()!!.window!!.decorView, "账号不存在，请联系厂家市场部开通账号"))
    }

    @Test
    fun switchShopStoresItsTokenAndReopensMine() {
        // Account two has several shops. The switch list is measured and laid out by hand so that
        // row holders exist, and the shop in row 1 is confirmed.
        mine(signIn("13800000002")).findViewById<View>(R.id.btnChangeMerchant).performClick()
        val list = nextActivity()!!.findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tvConfirm).performClick()
        settle()
        val main = nextActivity() as MainActivity
        // Main reopens with selectTab 3 and shows the chosen shop's name. The new token maps to
        // shop 202, and the push alias carries that id.
        assertEquals(3, main.intent.getIntExtra("selectTab", 0))
        assertNotNull(findText(main.window.decorView, "仁和诊所（河西分店）"))
        assertEquals(202L, Backend.server.store().tokens[Cache.getString("token")]!![1])
        assertEquals("member_202", JPushInterface.alias)
    }

    @Test
    fun newerVersionOffersUpdateThenDownloadsAndInstalls() {
        // Publishes 1.0.9, build 109, as not forced; storage permissions are granted first so that
        // no permission request stands between confirm and download.
        Backend.server.publishVersion("1.0.9", 109, false)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        signIn("13800000001")
        val dialog = shownDialog() as UpdateApkDialog
        assertEquals("1.0.9", dialog.findViewById<TextView>(R.id.tvVersionTitle).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.btnCancel).visibility)
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        settle()
        // The progress dialog must have been shown and be closed once the download ends.
        val progress = ShadowDialog.getShownDialogs().single { it is HorizontalProgressDialog }
        assertFalse(progress.isShowing)
        // The install intent points at a URI under the app's FileProvider authority, and reading
        // it back gives the body the server served.
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.syvato.user.fileProvider", install.data!!.authority)
        assertEquals("stub apk", app.contentResolver.openInputStream(install.data!!)!!.reader().readText())
    }

    @Test
    fun sameVersionShowsNothingAndForcedUpdateFromMineHasNoCancel() {
        val main = signIn("13800000001")
        // With no newer version published, signing in shows no dialog.
        assertNull(shownDialog())
        Backend.server.publishVersion("1.0.9", 109, true)
        // A forced update opened from Mine's upgrade row must hide the cancel button.
        mine(main).findViewById<View>(R.id.llyUpGrade).performClick()
        settle()
        val dialog = shownDialog() as UpdateApkDialog
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnCancel).visibility)
    }
}
