/*
 * Exercises the Mine tab and the screens it opens: profile, coupons, phone change, feedback,
 * personal setting, account cancel, invoice info, address and customer service. Each test resets
 * the backend and signs in through mineTab, which keeps the main activity in main for later tab
 * switches, then opens an entry with open and reads or drives it. Backend entities are edited in
 * place by reflection, before a screen loads or before the tab is shown again. Switching tabs
 * makes the Mine tab load again, so those edits show up. Outcomes are checked on screen, in
 * toasts, in started intents and in the store.
 */
package com.syvato.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.login.LoginActivity
import com.syvato.user.main.mine.account.CancelAccountActivity
import com.syvato.user.main.mine.address.ShoppingAddressDetailActivity
import com.syvato.user.main.mine.feedback.FeedbackSubmitActivity
import com.syvato.user.main.mine.manage.invoicing.InvoiceInfoActivity
import com.syvato.user.main.mine.service.CustomerServiceActivity
import com.syvato.user.main.mine.setting.PersonalizationSettingActivity
import com.syvato.user.main.mine.user.ModifyPhoneNumberActivity
import com.syvato.user.main.order.coupon.MyCouponActivity
import com.syvato.user.main.order.coupon.MyCouponFragment
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MineTest {
    @Before
    fun reset() = Backend.server.reset()

    /**
     * Set only by mineTab; tests that switch tabs afterwards read it, so mineTab must run first.
     */
    private lateinit var main: Activity
    /**
     * A getter, so every use reads the backend's current store rather than one captured when the
     * test class was built.
     */
    private val store get() = Backend.server.store()

    // The server's Gson classes come from another class loader: entities are read as JSON text and written by reflection.
    private fun Any.json() = JsonParser.parseString(toString()).asJsonObject
    /**
     * Numbers use the addProperty(String, Number) overload and all other values the String one, so
     * Longs such as ids and time stamps stay numeric.
     */
    private fun Any.set(k: String, v: Any) {
        javaClass.getMethod("addProperty", String::class.java, if (v is Number) Number::class.java else String::class.java).invoke(this, k, v)
    }
    /**
     * Returns shop 101 as the server's own object, so set on it changes what the server answers.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shop() = (store.shops as Map<Long, Any>)[101L]!!
    /**
     * Returns a parsed copy of customer 1, read after an action to see what the server stored.
     */
    @Suppress("UNCHECKED_CAST")
    private fun customer() = (store.customers as Map<Long, Any>)[1L]!!.json()

    /** Signs in and opens the Mine tab; returns the tab's view. */
    private fun mineTab(): View {
        main = signIn("13800000001")
        main.findViewById<View>(R.id.menuMine).performClick(); settle()
        // The Mine fragment is looked up by its tag after the menu click; tests keep this view and
        // read it again after later tab switches.
        return (main as FragmentActivity).supportFragmentManager.findFragmentByTag("mineFragment")!!.requireView()
    }

    /** Taps an entry and returns the screen it opens. */
    private fun open(root: View, id: Int): Activity {
        // Settles after the tap so the start is recorded; the !! fails the test when nextActivity
        // returns null.
        root.findViewById<View>(id).performClick(); settle()
        return nextActivity()!!
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = window.decorView.text(id)
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); settle() }
    /**
     * Reads the hint view of a custom toast first and falls back to the plain toast text when the
     * latest toast has no such view.
     */
    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /**
     * Lays the list out 1080 by 40000 px so every row is bound at once, then returns the item view
     * of each adapter position in order; any position with no holder fails on !!.
     */
    private fun rows(rv: RecyclerView): List<View> {
        repeat(2) { // the second pass takes in what binding the first changed (load-more footer)
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 1080, 40000)
        }
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Pops the next start intent recorded by the shadow application, so each call consumes one.
     */
    private fun started(): Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun mineTabShowsProfileAndReloadsEachTime() {
        val tab = mineTab()
        shot(main, "mine-tab")
        assertEquals("安康社区卫生服务站", tab.text(R.id.tvName))
        assertEquals("机构类型：诊所", tab.text(R.id.tvMerchantType))
        assertEquals("138****0001", tab.text(R.id.tvPhoneNum))
        assertEquals("加入会员，享优质低价好产品", tab.text(R.id.tvVipSlogan))
        assertEquals("点击开通", tab.text(R.id.btnGetVip))
        // The shop is not VIP after reset, so the badge and the VIP card are hidden and the join
        // prompt shows.
        assertFalse(tab.shown(R.id.ivUserIsVip))
        assertFalse(tab.shown(R.id.crdVip))
        assertTrue(tab.shown(R.id.tvCouponStatus))
        // The document label is hidden at first and the upgrade hint is shown.
        assertFalse(tab.shown(R.id.tvDocStatus))
        assertEquals("版本 V1.0.8", tab.text(R.id.tvVersion))
        assertTrue(tab.shown(R.id.tvUpGradeDesc))
        // the server changes: a document waits for review, a new version is out, VIP bought
        shop().set("status", 0)
        // Level 1 with a stop time makes the shop a member; the tab builds its expiry text from
        // levelStopTime.
        shop().set("level", 1)
        shop().set("levelStopTime", 1893456000000L)
        // settings is a public field holding JSON; its version object is fetched by reflection and
        // versionNumber is raised to 109, so the tab reports a newer version.
        store.javaClass.getField("settings").get(store).let { it.javaClass.getMethod("getAsJsonObject", String::class.java).invoke(it, "version") }.set("versionNumber", 109)
        // Leaving and re-entering the tab makes it fetch the profile again; the view read before
        // is the one that gets updated.
        main.findViewById<View>(R.id.menuHome).performClick(); settle()
        main.findViewById<View>(R.id.menuMine).performClick(); settle()
        assertEquals("待审核", tab.text(R.id.tvDocStatus))
        assertTrue(tab.shown(R.id.tvUpGradeDesc1))
        assertTrue(tab.shown(R.id.ivUserIsVip))
        assertTrue(tab.text(R.id.tvVipSlogan).startsWith("到期时间：2030年01月"))
        assertEquals("会员专区", tab.text(R.id.btnGetVip))
        shop().set("status", 3)
        // Status 0 showed one document label; status 3 must switch it to another after the tab
        // reloads.
        main.findViewById<View>(R.id.menuHome).performClick(); settle()
        main.findViewById<View>(R.id.menuMine).performClick(); settle()
        assertEquals("需重传", tab.text(R.id.tvDocStatus))
    }

    /** The coupon rows of the usable or the unusable tab: title and the cannot-use label. */
    private fun coupons(a: Activity, usable: Boolean) = (a as FragmentActivity).supportFragmentManager.fragments
        .single { it is MyCouponFragment && it.requireArguments().getBoolean(MyCouponFragment.USEABLE) == usable }.requireView()
        .findViewById<RecyclerView>(R.id.recyclerview).let { rv -> rows(rv).filter { it.findViewById<View>(R.id.tvTitle) != null } }
        .map { it.text(R.id.tvTitle) to it.findViewById<TextView>(R.id.tvCannotUse) }

    @Test
    fun myCouponsShowUsableAndUnusableTabs() {
        val a = open(mineTab(), R.id.llyCoupon)
        assertTrue(a is MyCouponActivity)
        shot(a, "my-coupons")
        assertEquals(listOf("绿康满100减10", "百禾满200减20"), coupons(a, true).map { it.first })
        // Tapping the second tab moves the pager to page 1; each of its rows carries the reason
        // the coupon cannot be used.
        tapItem(a.window.decorView, "已失效")
        assertEquals(1, a.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        val bad = coupons(a, false)
        assertEquals(listOf("绿康满500减50", "安诺满50减5"), bad.map { it.first })
        assertEquals(listOf("未生效", "已过期"), bad.map { it.second.text.toString() })
    }

    @Test
    fun myCouponsLoadPageByPage() {
        @Suppress("UNCHECKED_CAST") val all = store.coupons as MutableMap<Long, Any>
        val model = all[501L]!!
        // Adds 24 copies of coupon 501 with ids 601 to 624, so the usable list needs two pages.
        for (i in 1..24) all[600L + i] = (model.javaClass.getMethod("deepCopy").invoke(model)!!).also { it.set("id", 600L + i) }
        val a = open(mineTab(), R.id.llyCoupon)
        // Laying out all rows binds the load-more footer, which asks for the next page; after
        // settle the count is 26, the 24 copies plus the 2 usable coupons the store starts with.
        assertEquals(20, coupons(a, true).size)
        settle()
        assertEquals(26, coupons(a, true).size)
    }

    @Test
    fun changePhoneNumberInThreeSteps() {
        val tab = mineTab()
        val a = open(tab, R.id.llyModifyPhoneNum)
        assertTrue(a is ModifyPhoneNumberActivity)
        assertEquals("当前手机号号码：138****0001", a.text(R.id.tvOrgPhoneNum))
        // A code is requested first, because the screen refuses a code before one has been sent,
        // as the next test shows.
        a.tap(R.id.tvSendCode)
        a.type(R.id.tvCode, "000000")
        a.tap(R.id.btnNext)
        // A wrong code gives the code-error toast and keeps the screen on its first step.
        assertEquals("验证码错误", toastText())
        // smsCode returns what the backend issued for that phone, so the right code passes and the
        // second step opens.
        a.type(R.id.tvCode, Backend.server.smsCode("13800000001"))
        a.tap(R.id.btnNext)
        a.type(R.id.tvNewPhoneNum, "13912345678")
        a.tap(R.id.tvSendCode)
        a.type(R.id.tvCode, Backend.server.smsCode("13912345678"))
        // Confirm stores the new number; the tab shows it on its next load masked to the first 3
        // and last 4 digits.
        a.tap(R.id.btnConfirm)
        shot(a, "phone-changed")
        assertTrue(a.findViewById<View>(R.id.btnBack) != null)
        assertEquals("13912345678", customer()["mobile"].asString)
        main.findViewById<View>(R.id.menuHome).performClick(); settle()
        main.findViewById<View>(R.id.menuMine).performClick(); settle()
        assertEquals("139****5678", tab.text(R.id.tvPhoneNum))
    }

    @Test
    fun changePhoneNumberRefusesBadInput() {
        val a = open(mineTab(), R.id.llyModifyPhoneNum)
        // With no code sent yet, next is refused even though a code was typed.
        a.type(R.id.tvCode, "123456")
        a.tap(R.id.btnNext)
        assertEquals("请发送验证码", toastText())
        a.tap(R.id.tvSendCode)
        a.type(R.id.tvCode, Backend.server.smsCode("13800000001"))
        a.tap(R.id.btnNext)
        // In the second step, sending a code needs a new number, and a number already held by
        // another customer is refused.
        a.tap(R.id.tvSendCode)
        assertEquals("请输入新手机号", toastText())
        a.type(R.id.tvNewPhoneNum, "13800000002")
        a.tap(R.id.tvSendCode)
        assertEquals("该手机号已被注册", toastText())
        // the code sent to the new phone is checked against that phone, not the current one
        a.type(R.id.tvNewPhoneNum, "13912345678")
        a.tap(R.id.tvSendCode)
        a.type(R.id.tvCode, Backend.server.smsCode("13800000001"))
        a.tap(R.id.btnConfirm)
        assertEquals("验证码错误", toastText())
        // The failed confirm leaves the stored mobile as it was.
        assertEquals("13800000001", customer()["mobile"].asString)
    }

    @Test
    fun feedbackIsSaved() {
        val a = open(mineTab(), R.id.llyClientFeedback)
        assertTrue(a is FeedbackSubmitActivity)
        // An empty message is refused and nothing is stored.
        a.tap(R.id.btnSubmit)
        assertEquals("请输入意见", toastText())
        assertTrue(store.feedback.isEmpty())
        a.type(R.id.editMessage, "希望增加更多品种")
        a.tap(R.id.btnSubmit)
        assertEquals("感谢您的反馈", toastText())
        // A saved message finishes the screen and becomes the store's single feedback entry.
        assertTrue(a.isFinishing)
        assertEquals("希望增加更多品种", (store.feedback as List<Any>).single().json()["content"].asString)
    }

    @Test
    fun personalizationSwitchIsKept() {
        val tab = mineTab()
        val a = open(tab, R.id.llyPersonalSetting)
        assertTrue(a is PersonalizationSettingActivity)
        val sw = a.findViewById<Switch>(R.id.switch_view)
        assertFalse(sw.isChecked)
        sw.performClick(); settle()
        // The setting is reopened from the tab after the first screen finishes, so the checked
        // state must come from what was saved, not from the old screen.
        a.finish()
        assertTrue(open(tab, R.id.llyPersonalSetting).findViewById<Switch>(R.id.switch_view).isChecked)
    }

    @Test
    fun cancelAccountLogsOffAndDropsToken() {
        val a = open(mineTab(), R.id.llyCancelAccount)
        assertTrue(a is CancelAccountActivity)
        // The first confirm only raises a dialog; cancelling it leaves the customer without a
        // _deleted flag.
        a.tap(R.id.btnConfirm)
        shownDialog()!!.findViewById<View>(R.id.btnCancel).performClick(); settle()
        assertFalse(customer().has("_deleted"))
        a.tap(R.id.btnConfirm)
        // Confirming in the dialog flags the customer deleted, starts the login screen and removes
        // every token whose first element is customer 1's id.
        shownDialog()!!.findViewById<View>(R.id.btnConfirm).performClick(); settle()
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        assertTrue(customer()["_deleted"].asBoolean)
        assertTrue(store.tokens.values.none { it[0] == 1L })
    }

    @Test
    fun invoiceCodeIsSavedOnceThenReadOnly() {
        val tab = mineTab()
        val a = open(tab, R.id.llyInvoicing)
        assertTrue(a is InvoiceInfoActivity)
        assertEquals("杭州安康社区卫生服务站", a.text(R.id.tvTitle))
        // With no code saved the field is editable, and saving empty input is refused.
        assertTrue(a.findViewById<View>(R.id.editCode).isEnabled)
        a.tap(R.id.btnSave)
        assertEquals("请输入统一社会信用代码", toastText())
        a.type(R.id.editCode, "91330106MA2ABC0001")
        a.tap(R.id.btnSave)
        assertEquals("保存成功", toastText())
        assertTrue(a.isFinishing)
        assertEquals("91330106MA2ABC0001", shop().json()["invoiceCode"].asString)
        // Once saved, the code is shown read-only and the bottom area is hidden.
        val again = open(tab, R.id.llyInvoicing)
        assertEquals("91330106MA2ABC0001", again.text(R.id.editCode))
        assertFalse(again.findViewById<View>(R.id.editCode).isEnabled)
        assertFalse(again.window.decorView.shown(R.id.flBottom))
    }

    @Test
    fun shippingAddressAndCustomerService() {
        val a = open(mineTab(), R.id.llyAddress)
        assertTrue(a is ShoppingAddressDetailActivity)
        assertEquals("张医生", a.text(R.id.tvName))
        assertEquals("13800000001", a.text(R.id.tvPhoenNum))
        assertEquals("浙江省杭州市西湖区文三路100号", a.text(R.id.tvAddress))
        // the toolbar's customer-service icon
        val cs = open(a.window.decorView, R.id.root_tv_toolbar_right)
        assertTrue(cs is CustomerServiceActivity)
        shot(cs, "customer-service")
        // The service list has 3 rows: the first holds the service hours with phone and chat
        // actions, the second a manufacturer with its own list of managers.
        val list = rows(cs.findViewById(R.id.recyclerView))
        assertEquals(3, list.size)
        assertEquals("服务时间：周一至周六 9:00-18:00", list[0].text(R.id.timeMobile))
        assertEquals("服务时间：周一至周日 9:00-21:00", list[0].text(R.id.timeOnline))
        // Each phone action starts an intent with a tel: URI, the hotline for the first row and a
        // manager's own number in the nested list.
        list[0].findViewById<View>(R.id.tvPhoneAction).performClick()
        assertEquals("tel:400-800-1234", started().data.toString())
        assertEquals("Lvkang 绿康制药", list[1].text(R.id.tvMechanismName))
        val managers = rows(list[1].findViewById(R.id.recyclerView))
        assertEquals(listOf("地级经理-赵经理", "县级经理-钱经理"), managers.map { it.text(R.id.tvName) })
        managers[1].findViewById<View>(R.id.tvAction).performClick()
        assertEquals("tel:13900000012", started().data.toString())
        // online chat: the code explains the storage permission first, then opens the chat
        list[0].findViewById<View>(R.id.tvOnlineAction).performClick(); settle()
        val dialog = shownDialog()!!
        // The storage permissions are granted before the dialog's confirm is tapped, so the chat
        // starts at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tapText(dialog.window!!.decorView, "确定")
        val chat = started()
        // The chat intent carries shop 101's id as customizedId and the shop's name and the
        // customer's phone in clientInfo.
        assertEquals("com.meiqia.standin.CHAT", chat.action)
        assertEquals("101", chat.getStringExtra("customizedId"))
        @Suppress("UNCHECKED_CAST")
        val info = chat.getSerializableExtra("clientInfo") as Map<String, String>
        assertEquals("安康社区卫生服务站", info["name"])
        assertEquals("13800000001", info["tel"])
    }
}
