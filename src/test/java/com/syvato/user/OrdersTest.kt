/*
 * Robolectric UI tests for the Orders tab and the screens its rows and buttons open, run against
 * the test backend, which is reset before each test. Each test signs in as shop 101 through
 * ordersTab, can create orders through the app's own OrderService before the tab first loads, then
 * finds rows and buttons by their text and checks both the drawn views and the order JSON the
 * server stores. page() reaches into the tab's ViewPager2 to get the page at an index. A tap that
 * starts another screen is followed by next(), and the returned controller drives that screen.
 */
package com.syvato.user

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.common.permission.AndPermission
import com.syvato.commonlib.http.HttpUtil
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.order.OrderService
import com.syvato.user.main.order.bill.BillManageActivity
import com.syvato.user.main.order.detail.OrderDetailActivity
import com.syvato.user.main.order.detail.VipOrderDetailActivity
import com.syvato.user.main.order.logistics.LogisticsDetailActivity
import com.syvato.user.main.order.logistics.LogisticsListActivity
import com.syvato.user.main.order.report.InspectionReportActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * Every test here runs under the app's own runner on a configuration with a 2000dp screen height.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h2000dp")
class OrdersTest : OrderScreens() {
    /**
     * Orders that one test creates, pays, cancels or deletes must not reach the next test.
     */
    @Before
    fun reset() = Backend.server.reset()

    /**
     * Searches only the view and its VISIBLE descendants, because views() skips any child that is
     * not VISIBLE, so a button that is GONE gives null.
     */
    private fun View.byId(id: Int): View? = views().firstOrNull { it.id == id }
    /**
     * The toast's text is read from the R.id.hint TextView of its custom view; the result is null
     * when no toast has been shown.
     */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()

    /**
     * Fails with a NullPointerException when no dialog is showing; otherwise it asserts the dialog
     * holds [text] before passing [button] to tapText.
     */
    private fun confirmDialog(text: String, button: String) {
        val d = shownDialog()!!.window!!.decorView
        assertTrue(d.shows(text))
        tapText(d, button)
    }

    /**
     * The proxy is created from HttpUtil's Retrofit on each use, so these calls take the same HTTP
     * path to the backend as the screens' own calls.
     */
    private val api get() = HttpUtil.getRetrofit().create(OrderService::class.java)

    /** An unpaid order of shop 101 from one of its cart lines, made through the app's own service. */
    private fun unpaidOrder(good: Long = 1001L): String = runBlocking {
        // Picks the cart line whose goodId is [good]; first() throws if the seed has no line for
        // that good.
        val cart = raw(store.carts).values.map(::json).first { it["goodId"].asLong == good }["id"].asLong
        // The pre-order holds only that one cart line, with payType 1, for shop 101; data!! fails
        // if the reply has no data.
        api.createPreOrder(mapOf("cartIds" to listOf(cart), "payType" to 1, "shopId" to 101L)).data!!.asJsonObject["orderId"].asString
    }

    /**
     * Throws NoSuchElementException when shop 101 has no stored order in [status]; when several
     * match, the first one in the store's map order is taken.
     */
    private fun seedOrder(status: Int) = orders().first { it["shopId"].asLong == 101L && it["orderStatus"].asInt == status }["id"].asString

    /** Signs in as shop 101, lets [before] make orders, then opens the Orders tab. */
    private fun ordersTab(before: () -> Unit = {}): Activity =
        signIn("13800000001").also { before(); it.findViewById<View>(R.id.menuOrder).tap(); settle() }

    /**
     * row() raises an error listing the visible texts if [id] is not shown; the tap's started
     * intent then becomes the returned controller.
     */
    private fun openRow(main: Activity, id: String): ActivityController<out Activity> {
        main.root().row(id).tap()
        return next()
    }

    /** The Orders tab's page showing now, expected at [i]. */
    private fun page(main: Activity, i: Int): View {
        // The fragment is looked up by its tag, so this works only once the Orders tab has been
        // opened.
        val vp = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("orderFragment")!!.requireView().findViewById<ViewPager2>(R.id.viewPager)
        // The assert makes a tab tap that did not move the pager fail here, not later on the wrong
        // page.
        assertEquals(i, vp.currentItem)
        // The ViewPager2's first child is its inner RecyclerView; findViewByPosition gives null
        // for a page that is not laid out, and !! then fails.
        return (vp.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(i)!!
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun ordersTabCountsListsAndPages() {
        // Set inside the lambda, which runs after sign-in but before the tab opens, so the tab's
        // first load already holds the new order.
        var id = ""
        val main = ordersTab {
            id = unpaidOrder()
            val src = raw(store.orders)[seedOrder(4)]!!
            // Copies the seeded status-4 order 20 times with ids "10001" to "100020"; with the
            // original this gives the 21 orders of the comment.
            for (i in 1..20) { // 21 invalid orders: two pages of 20
                // The copies are made and changed by reflection, so the new objects are of the
                // store's own Gson classes.
                val copy = src.javaClass.getMethod("deepCopy").invoke(src)
                copy.javaClass.getMethod("addProperty", String::class.java, String::class.java).invoke(copy, "id", "1000$i")
                @Suppress("UNCHECKED_CAST") (store.orders as MutableMap<Any, Any>)["1000$i"] = copy
            }
        }
        val root = main.root()
        // Tab labels and their count badges come out in view order, so the TextView right after a
        // label is its count.
        val tabs = root.views().filterIsInstance<TextView>().map { it.text.toString() }.toList()
        listOf("全部", "待付款", "待收货", "已退款", "已失效").forEach { assertTrue(it, it in tabs) }
        // The only unpaid order of shop 101 is the one just made, so the badge reads 1.
        assertEquals("1", tabs[tabs.indexOf("待付款") + 1])
        // The badge reads 2: the seeded status-2 and status-5 orders are the ones the page checked
        // below shows.
        assertEquals("2", tabs[tabs.indexOf("待收货") + 1])
        // row() is called twice because each call lays the lists out again and searches afresh.
        assertTrue(root.row(id).byId(R.id.btnPay) != null && root.row(id).byId(R.id.btnCancel) != null)
        assertTrue(root.row(seedOrder(2)).shows("查看物流"))
        assertTrue(root.row(seedOrder(4)).shows("删除订单"))
        assertTrue(root.row(seedOrder(5)).shows("待发货"))
        tapItem(root, "待收货")
        assertTrue(page(main, 2).shows(seedOrder(2)) && page(main, 2).shows(seedOrder(5)) && !page(main, 2).shows(id))
        tapItem(root, "已失效")
        // The result is ignored; the call is made for its layout pass, which binds the page's rows
        // before settle lets it load.
        page(main, 4).shows("")
        settle()
        // 21 delete buttons means every invalid order is shown, so the page loaded beyond its
        // first 20 rows.
        assertEquals(21, page(main, 4).views().filter { it.id == R.id.btnDelete }.count())

        tapItem(root, "待付款")
        // Keeps the row view from before the refresh, so its old position can be checked in the
        // drawing below.
        val stale = page(main, 1).row(id)
        // Once paid, the order no longer belongs on the unpaid page, which the refresh should then
        // show as empty.
        Backend.server.markOrderPaid(id)
        page(main, 1).views().filterIsInstance<SmartRefreshLayout>().first().autoRefresh(); settle(3000)
        assertTrue(page(main, 1).shows("暂无数据"))
        // The class's NATIVE graphics mode makes draw() paint real pixels into the bitmap.
        val drawn = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        val at = IntArray(2).also { stale.getLocationInWindow(it) }
        // Samples every pixel inside the stale row's old window bounds, clipped to the root's
        // size; x runs across the width and y down the height.
        val colours = (at[0] until minOf(at[0] + stale.width, root.width)).flatMap { x ->
            (at[1] until minOf(at[1] + stale.height, root.height)).map { y -> drawn.getPixel(x, y) } }.toSet()
        assertEquals(1, colours.size) // the empty page covers the row it replaced
    }

    /**
     * Cancelling first through the dialog's "取消" button and then through "确定" checks that only the
     * second call changes the stored status.
     */
    @Test
    fun cancelUnpaidThenDeleteInvalid() {
        var id = ""
        val main = ordersTab { id = unpaidOrder() }
        main.root().row(id).byId(R.id.btnCancel)!!.tap()
        tapText(shownDialog()!!.window!!.decorView, "取消")
        // The dismissed dialog left the order at status 1.
        assertEquals(1, order(id)!!["orderStatus"].asInt)
        main.root().row(id).byId(R.id.btnCancel)!!.tap()
        confirmDialog("确认取消订单？", "确定")
        // After confirming, the order is at status 4 and its row shows the invalid label.
        assertEquals(4, order(id)!!["orderStatus"].asInt)
        assertTrue(main.root().row(id).shows("已失效"))
        main.root().row(id).byId(R.id.btnDelete)!!.tap()
        confirmDialog("确认删除订单？", "确定")
        // Deleting removes the order from the store (order() gives null) and its row from the
        // list.
        assertNull(order(id))
        assertFalse(main.root().shows(id))
    }

    /**
     * Covers choosing a payment method, returning from the payment app before and after payment,
     * and the countdown in both its hour format and its reload at the deadline.
     */
    @Test
    fun detailPayAgainAndCountdown() {
        var id = ""
        val main = ordersTab { id = unpaidOrder() }
        val detail = openRow(main, id)
        assertTrue(detail.get() is OrderDetailActivity)
        val root = detail.get().root()
        // A newly made order shows 29 in the countdown's leading field.
        assertTrue(root.shows("待支付，剩余 29:"))
        detail.get().findViewById<View>(R.id.btnConfirm).tap()
        // Confirming with no method chosen only shows a toast and starts nothing.
        assertEquals("选择支付方式", toastText())
        root.byId(R.id.llyWeixi)!!.tap()
        root.byId(R.id.llyAlipay)!!.tap()
        detail.get().findViewById<View>(R.id.btnConfirm).tap()
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("alipays://"))
        // Returning while the order is still unpaid keeps the countdown shown.
        detail.payOutside()
        assertTrue(root.shows("待支付，剩余"))
        Backend.server.markOrderPaid(id)
        // After the second return the screen shows the paid state and hides its bottom bar, so the
        // order is read again when the screen comes back.
        detail.payOutside()
        assertTrue(root.shows("商品待发货"))
        assertEquals(View.GONE, detail.get().findViewById<View>(R.id.clBottom).visibility)

        // The countdown reaching the deadline reloads the order, now invalid.
        val late = unpaidOrder(3002L)
        // With an hour left the countdown shows hours, minutes and seconds.
        put(raw(store.orders)[late], "cancelTime", System.currentTimeMillis() + 3_630_000)
        // cancelTime was set 3,630,000 ms (60 min 30 s) ahead, so the countdown's fields start
        // 01:00.
        val d1 = Robolectric.buildActivity(OrderDetailActivity::class.java, android.content.Intent(app, OrderDetailActivity::class.java).putExtra("id", late)).setup()
        settle()
        assertTrue(d1.get().root().shows("待支付，剩余 01:00:"))
        // The first screen is destroyed before the second one is built, so only one detail screen
        // is running for the deadline check.
        d1.pause().stop().destroy()
        // With the deadline 1.5 s ahead, settle(4000) runs past it; afterwards the screen shows
        // the invalid state and the stored order is at status 4.
        put(raw(store.orders)[late], "cancelTime", System.currentTimeMillis() + 1500)
        val d2 = Robolectric.buildActivity(OrderDetailActivity::class.java, android.content.Intent(app, OrderDetailActivity::class.java).putExtra("id", late)).setup()
        settle(4000)
        assertTrue(d2.get().root().shows("商品已失效"))
        assertEquals(4, order(late)!!["orderStatus"].asInt)
    }

    /**
     * "取消" must leave the order at status 2 with the button still enabled; "确定" moves it to status
     * 6 and hides the button.
     */
    @Test
    fun confirmReceipt() {
        val id = seedOrder(2)
        val main = ordersTab()
        val detail = openRow(main, id)
        val receipt = detail.get().findViewById<View>(R.id.btnReceipt)
        receipt.tap()
        confirmDialog("请确认货品是否完好", "取消")
        assertTrue(receipt.isEnabled)
        assertEquals(2, order(id)!!["orderStatus"].asInt)
        receipt.tap()
        confirmDialog("请确认货品是否完好", "确定")
        assertEquals(6, order(id)!!["orderStatus"].asInt)
        assertTrue(detail.get().root().shows("商品已完成配送"))
        assertEquals(View.GONE, receipt.visibility)
    }

    @Test
    fun vipOrderDetailBindsInviteCode() {
        val main = ordersTab()
        // A membership order with a blank code, payType 2, for shop 101, made after the tab
        // loaded.
        val id = runBlocking { api.payMember(mapOf("code" to "", "payType" to 2, "shopId" to 101L)) }.data!!.asJsonObject["orderId"].asString
        Backend.server.markOrderPaid(id)
        // The tab loaded before this order existed, so the list is refreshed and given 2.5 s
        // before the row is looked up.
        main.root().views().filterIsInstance<SmartRefreshLayout>().first().autoRefresh()
        settle(2500)
        main.root().row(id).tap()
        val detail = next()
        assertTrue(detail.get() is VipOrderDetailActivity)
        val root = detail.get().root()
        assertTrue(root.shows("帐号：13800000001") && root.shows("机构名称：安康社区卫生服务站"))
        detail.get().findViewById<View>(R.id.btnAddInviteCode).tap()
        val dlg = shownDialog()!!.window!!.decorView
        val error = dlg.findViewById<TextView>(R.id.tvError)
        // Confirming with an empty field and then with an unknown code both show the same error
        // and write no code to the order.
        dlg.findViewById<View>(R.id.btnConfirm).tap()
        assertEquals("错误：邀请码不存在", error.text.toString())
        dlg.findViewById<EditText>(R.id.editCode).setText("SY404")
        dlg.findViewById<View>(R.id.btnConfirm).tap()
        assertEquals("错误：邀请码不存在", error.text.toString())
        assertFalse(order(id)!!.has("code"))
        // A known code opens a second dialog naming the manager; only confirming that dialog
        // stores the code, shows it on the screen and hides the add button.
        dlg.findViewById<EditText>(R.id.editCode).setText("SY002")
        dlg.findViewById<View>(R.id.btnConfirm).tap()
        confirmDialog("客户经理姓名：陈丽", "确认客户经理信息")
        assertEquals("SY002", order(id)!!["code"].asString)
        assertEquals("SY002", detail.get().findViewById<TextView>(R.id.tvInviteCode).text.toString())
        assertEquals(View.GONE, detail.get().findViewById<View>(R.id.btnAddInviteCode).visibility)
    }

    @Test
    fun logisticsListAndTrajectory() {
        val id = seedOrder(2)
        val main = ordersTab()
        // The status-2 seed order has a package; its row's logistics button opens the package
        // list.
        main.root().row(id).byId(R.id.btnLogistics)!!.tap()
        val list = next()
        assertTrue(list.get() is LogisticsListActivity)
        assertTrue(list.get().root().shows("包裹1") && list.get().root().shows("顺丰速运"))
        list.get().root().byId(R.id.btnDetail)!!.tap()
        val detail = next()
        assertTrue(detail.get() is LogisticsDetailActivity)
        // The trace rows are read in view order, so the assert also checks the order of the two
        // entries.
        val rows = detail.get().root().views().filterIsInstance<TextView>().filter { it.id == R.id.tvInfo }.map { it.text.toString() }.toList()
        assertEquals(listOf("【仓库】快递员已揽收，包裹运输中", "【仓库】商品已出库"), rows)

        // The status-5 seed order has no package, so its list shows the empty state and no package
        // label.
        val none = Robolectric.buildActivity(LogisticsListActivity::class.java, android.content.Intent(app, LogisticsListActivity::class.java).putExtra("id", seedOrder(5))).setup()
        settle()
        assertTrue(none.get().root().shows("暂无数据") && !none.get().root().shows("包裹"))
    }

    @Test
    fun invoicesAndReportsWithImageSave() {
        val id = seedOrder(6)
        val main = ordersTab()
        val detail = openRow(main, id)
        detail.get().findViewById<View>(R.id.btnInvite).tap()
        val bills = next()
        assertTrue(bills.get() is BillManageActivity)
        bills.get().root().byId(R.id.tvDetail)!!.tap()
        settle(2000)
        val save = bills.get().root().byId(R.id.tvSave)!!
        save.tap()
        // AndPermission's fragment is found by its class name as tag.
        val frag = (bills.get() as FragmentActivity).supportFragmentManager.findFragmentByTag(AndPermission.PermissionFragment::class.java.name)!!
        // The denial is delivered straight to that fragment, so the test, not a system dialog,
        // decides the outcome.
        frag.onRequestPermissionsResult(0x5a, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        settle()
        assertEquals("请检查是否打开存储权限", toastText())
        // With the permission granted, the same save tap succeeds and shows the success toast.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        save.tap()
        settle(1000)
        assertEquals("保存成功", toastText())

        // The order detail screen is still alive under the invoice screens, so its report button
        // can be tapped directly.
        detail.get().findViewById<View>(R.id.btnQualityReport).tap()
        val reports = next()
        assertTrue(reports.get() is InspectionReportActivity)
        assertTrue(reports.get().root().shows("感冒灵颗粒") && reports.get().root().shows("规格：10g*9袋"))
        reports.get().root().byId(R.id.tvDetail)!!.tap()
        assertTrue(reports.get().root().byId(R.id.tvSave) != null)
    }
}
