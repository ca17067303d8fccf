/*
 * Drives the cart tab of the main screen that signIn returns and checks what it shows against the
 * backend's stored cart. cartOf reads the server's cart entries as JSON text copies. addLine
 * writes new entries through reflection with the server's own JsonParser, because its Gson classes
 * are loaded separately. Each view check goes through list(), which lays out the RecyclerView at
 * 1080 by 30000 so every loaded row is bound before row() or names() reads it. settle() after each
 * tap lets requests and UI updates finish. Totals follow the seeded lines, such as 10 boxes at
 * 12.5 making 125.
 */
package com.syvato.user

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.order.OrderConfirmActivity
import com.syvato.user.main.product.ProductDetailActivity
import com.syvato.user.main.shoppingcar.widget.tab.TabImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Types [s] into [e] as a user does (the watchers see it). */
private fun type(e: EditText, s: String) { e.text!!.replace(0, e.text!!.length, s) }

/**
 * Reads the hint view of the latest custom toast; null when none was shown or the view lacks that
 * child.
 */
private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()

// The server's Gson objects come from another class loader: read them as text.
private fun json(o: Any?): JsonObject = JsonParser.parseString(o.toString()).asJsonObject

/** The server's cart lines of [shopId] as goodId to number. */
private fun cartOf(shopId: Long): Map<Long, Long> = Backend.server.store().carts.values.map(::json)
    .filter { it["shopId"].asLong == shopId }.associate { it["goodId"].asLong to it["number"].asLong }

/**
 * Lists the root first and then every descendant depth-first, so filterIsInstance finds widgets at
 * any depth in tree order.
 */
private fun views(root: View): List<View> = listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

@RunWith(AppTestRunner::class)
class CartTest {
    @Before
    fun reset() = Backend.server.reset()

    /** The Cart tab's view, opened by its menu. */
    private fun cartTab(main: Activity): View {
        // The menu click shows the fragment and settle() lets it load; requireView() throws if the
        // fragment with that tag has no view yet.
        main.findViewById<View>(R.id.menuShoppingCar).performClick()
        settle()
        return (main as FragmentActivity).supportFragmentManager.findFragmentByTag("shoppingCarFragment")!!.requireView()
    }

    private fun list(cart: View) = cart.findViewById<RecyclerView>(R.id.recyclerView).also {
        // An exact 30000-pixel height leaves room for every loaded row, so all 25 lines of the
        // paging test are laid out and counted.
        it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 1080, 30000)
    }

    // Returns the row at adapter position i; the !! fails when that position has no bound holder.
    private fun row(cart: View, i: Int = 0) = list(cart).findViewHolderForAdapterPosition(i)!!.itemView

    /** A finger pressed on [v] past the long-press timeout, then lifted. */
    private fun hold(v: View) {
        // Both events reuse t as the down time, so the UP belongs to the same gesture as the DOWN.
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.width / 2f, v.height / 2f, 0))
        // Waiting 200 ms past the long-press timeout lets the long press fire while the finger is
        // still down.
        settle(ViewConfiguration.getLongPressTimeout() + 200L)
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, v.width / 2f, v.height / 2f, 0))
        settle(200)
    }

    // Children without a tvName view are skipped, so only product rows are named.
    private fun names(cart: View) = list(cart).let { rv -> (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView?>(R.id.tvName)?.text?.toString() } }

    private fun text(cart: View, id: Int) = cart.findViewById<TextView>(id).text.toString()

    /** Puts a line of shop 101 in the server's cart (its Gson lives in another class loader). */
    private fun addLine(id: Long, goodId: Long, number: Int) {
        // parseString is looked up on the server's class loader, so the stored value is that
        // loader's JsonObject, the same type as the server's other entries.
        val parse = Backend.server.javaClass.classLoader.loadClass("com.google.gson.JsonParser").getMethod("parseString", String::class.java)
        @Suppress("UNCHECKED_CAST") val carts = Backend.server.store().carts as MutableMap<Long, Any>
        // Entries are keyed by id, so a line with an existing id replaces the old one.
        carts[id] = parse.invoke(null, """{"id":$id,"shopId":101,"goodId":$goodId,"number":$number}""")!!
    }

    @Test
    fun cartShowsATabPerBrandPlusVipAndEachBrandsLines() {
        val cart = cartTab(signIn("13800000002", 0)) // shop 201: 六味地黄丸 (百禾) and a member good
        val tabs = views(cart.findViewById(R.id.tabView)).filterIsInstance<TabImageView>()
        assertEquals(2, tabs.size)
        // The first tab is shown on opening, so its brand name and single line are read before any
        // click.
        assertEquals("Baihe 百禾药业", text(cart, R.id.tvMechanismName))
        assertEquals(listOf("六味地黄丸"), names(cart))
        // Selecting the second tab swaps the brand detail for the member detail and lists the
        // member good.
        tabs[1].performClick(); settle()
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.clVipDetail).visibility)
        assertEquals(View.GONE, cart.findViewById<View>(R.id.clMechanismDetail).visibility)
        assertEquals(listOf("会员专享 安宫牛黄丸"), names(cart))
    }

    @Test
    fun emptyCartShowsTheEmptyState() {
        val cart = cartTab(signIn("13800000002", 1))
        // With no lines, the empty view shows and the bottom bar is hidden.
        assertEquals(View.VISIBLE, cart.findViewById<View>(R.id.llyEmpty).visibility)
        assertEquals(View.GONE, cart.findViewById<View>(R.id.clBottom).visibility)
    }

    @Test
    fun pagingLoadsMoreAndPullToRefreshStartsAgainFromPageOne() {
        // 24 extra lines of good 1002 join this brand's existing line, 25 in all.
        for (i in 5001L..5024L) addLine(i, 1002, 1)
        val cart = cartTab(signIn("13800000001"))
        // Only the first 20 arrive at first.
        assertEquals(20, names(cart).size)
        // Scrolling to position 20 loads the next page, bringing the other 5.
        list(cart).scrollToPosition(20); settle()
        assertEquals(25, names(cart).size)
        // autoRefresh reloads from page one, so the list is back to 20 lines and starts again with
        // the first line.
        cart.findViewById<SmartRefreshLayout>(R.id.refreshView).autoRefresh(); settle(3000)
        val shown = names(cart)
        assertEquals(20, shown.size)
        assertEquals("Amoxicillin 阿莫西林胶囊", shown[0])
    }

    @Test
    fun quantityButtonsAndTypingCoverTheLineWithinItsLimits() {
        val cart = cartTab(signIn("13800000001")) // 阿莫西林 10 盒, minimum 2, stock 500, 12.5 each
        val r = row(cart)
        // One plus goes from 10 to 11 on the server, and the subtotal is 11 x 12.5 = 137.5.
        r.findViewById<View>(R.id.ivPlus).performClick(); settle()
        assertEquals(11L, cartOf(101)[1001])
        assertEquals("小计:¥137.5", row(cart).findViewById<TextView>(R.id.tvAmount).text.toString())
        // Minus takes the server's number back to 10.
        row(cart).findViewById<View>(R.id.ivReduce).performClick(); settle()
        assertEquals(10L, cartOf(101)[1001])
        // Typing sets the number directly: 2 is the minimum, and 2 x 12.5 = 25.
        type(row(cart).findViewById<EditText>(R.id.editCount), "2"); settle()
        assertEquals(2L, cartOf(101)[1001])
        assertEquals("小计:¥25", row(cart).findViewById<TextView>(R.id.tvAmount).text.toString())
        // Going one below the minimum of 2 is refused with a toast.
        row(cart).findViewById<View>(R.id.ivReduce).performClick(); settle()
        assertEquals("不能小于起购数", toastText())
        // 501 exceeds the stock of 500, so a toast shows and the server keeps 2.
        type(row(cart).findViewById<EditText>(R.id.editCount), "501"); settle()
        assertEquals("库存不足", toastText())
        assertEquals(2L, cartOf(101)[1001])
    }

    @Test
    fun deleteAsksThenRemovesTheLineAndTheBadgeAndTotalsDrop() {
        addLine(5001, 1002, 10) // 感冒灵 10 x 8.8, beside 阿莫西林 10 x 12.5 of the same brand (minimum 200)
        signIn("13800000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java).putExtra("id", 1001L)
        val detail = Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get()
        settle()
        // The badge counts lines, not boxes: shop 101 has three lines here, as the cartOf size
        // check below confirms.
        val badge = detail.findViewById<TextView>(R.id.tvCarProductCount)
        assertEquals("3", badge.text.toString())
        // The cart button opens the main screen, and its cart fragment is looked up directly by
        // tag.
        detail.findViewById<View>(R.id.llyCar).performClick()
        val main = nextActivity()!!
        val cart = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("shoppingCarFragment")!!.requireView()
        settle()
        // hold sends real touch events, so both the long press and the lift that follows are
        // exercised.
        hold(row(cart))
        val dialog = shownDialog()!!
        assertNotNull(findText(dialog.window!!.decorView, "确定删除？"))
        // Lifting the finger after the long press opens no detail page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // Cancelling leaves all three lines on the server.
        tapText(dialog.window!!.decorView, "取消")
        assertEquals(3, cartOf(101).size)
        // Select-all gives 10 x 12.5 + 10 x 8.8 = 213, past the minimum of 200.
        cart.findViewById<View>(R.id.flSelect).performClick(); settle()
        assertEquals("去下单", text(cart, R.id.btnConfirm)) // 125 + 88
        // performLongClick reaches the same delete dialog without touch events; position 0 is the
        // line of good 1001.
        row(cart).performLongClick()
        tapText(shownDialog()!!.window!!.decorView, "确定")
        assertEquals("删除成功", toastText())
        assertNull(cartOf(101)[1001])
        assertEquals(listOf("感冒灵颗粒"), names(cart))
        assertEquals("2", badge.text.toString())
        // Only the 88 line stays selected, under the 200 minimum, so the button reads as not
        // enough again.
        assertTrue(text(cart, R.id.tvDescOrder).startsWith("共选中1种商品"))
        assertTrue(text(cart, R.id.tvAllPrice).contains("88"))
        assertEquals("下单金额不足", text(cart, R.id.btnConfirm))
    }

    @Test
    fun selectionTotalsTheMinimumAndSettleOpenOrderConfirm() {
        val cart = cartTab(signIn("13800000001")) // 绿康: minimum order 200; 阿莫西林 10 x 12.5
        assertEquals("共选中0种商品，已包邮", text(cart, R.id.tvDescOrder))
        assertEquals("下单金额不足", text(cart, R.id.btnConfirm))
        // Selecting the one row counts 1 item worth 125, under 200, so the button stays disabled.
        row(cart).findViewById<View>(R.id.flItemSelect).performClick(); settle()
        assertEquals("共选中1种商品，已包邮", text(cart, R.id.tvDescOrder))
        assertTrue(text(cart, R.id.tvAllPrice).contains("125"))
        assertFalse(cart.findViewById<View>(R.id.btnConfirm).isEnabled)
        // With every row already selected, the select-all toggle clears them; the second click
        // selects them all again.
        cart.findViewById<View>(R.id.flSelect).performClick(); settle()
        assertEquals("共选中0种商品，已包邮", text(cart, R.id.tvDescOrder))
        cart.findViewById<View>(R.id.flSelect).performClick(); settle()
        // 16 x 12.5 = 200 reaches the minimum exactly.
        type(row(cart).findViewById<EditText>(R.id.editCount), "16"); settle()
        assertTrue(text(cart, R.id.tvAllPrice).contains("200"))
        assertEquals("去下单", text(cart, R.id.btnConfirm))
        // Finds the server id of the 1001 line, the only id expected in the confirm screen's
        // CART_IDS extra.
        val lineId = Backend.server.store().carts.values.map(::json).first { it["goodId"].asLong == 1001L }["id"].asLong
        cart.findViewById<View>(R.id.btnConfirm).performClick(); settle()
        val confirm = nextActivity()!!
        assertTrue(confirm is OrderConfirmActivity)
        assertEquals("[$lineId]", confirm.intent.getStringExtra(OrderConfirmActivity.CART_IDS))
        // The order detail held on OrderConfirmActivity's companion carries the same 200 total.
        assertEquals(200.0, OrderConfirmActivity.orderDetail!!.amount, 0.001)
        val rv = views(confirm.window.decorView).filterIsInstance<RecyclerView>().first()
        // The confirm list is laid out tall so that its rows exist for the text search below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY)); rv.layout(0, 0, 1080, 30000)
        assertTrue(views(confirm.window.decorView).any { it is TextView && it.text.contains("张医生") })
    }

    @Test
    fun settlingWithNothingSelectedShowsTheServersMessage() {
        val cart = cartTab(signIn("13800000001"))
        views(cart.findViewById(R.id.tabView)).filterIsInstance<TabImageView>()[1].performClick(); settle() // 安诺器械: no minimum
        assertEquals("去下单", text(cart, R.id.btnConfirm))
        // The tap goes through, and the server's refusal becomes the toast.
        cart.findViewById<View>(R.id.btnConfirm).performClick(); settle()
        assertEquals("请选择要结算的商品", toastText())
    }
}
