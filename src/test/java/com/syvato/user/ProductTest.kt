/*
 * Robolectric tests for the product detail screen: its bottom button's label and state for each
 * kind of good and account, the add-to-cart sheet's limits and totals, and the shortcuts to other
 * screens. The file-level helpers lay lists out tall, type as a user would, read toasts and turn
 * the server's cart lines into goodId-to-number maps. A test either opens the screen from a
 * product card on the main screen or builds it directly with detail(id), then compares the views
 * with the server's store.
 */
package com.syvato.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.MainActivity
import com.syvato.user.main.mine.manage.document.DocumentManageActivity
import com.syvato.user.main.mine.service.CustomerServiceActivity
import com.syvato.user.main.product.ProductDetailActivity
import com.syvato.user.vip.VipMarketingActivity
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

/** Lays every RecyclerView under [root] out tall, so all its rows are bound. */
private fun layOutLists(root: View) {
    // Measured at exactly 1080 by 30000 px, so the list binds all its rows rather than only those
    // a real screen would fit.
    if (root is RecyclerView) { root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY)); root.layout(0, 0, 1080, 30000) }
    // The recursion runs after the list's own layout, so it also reaches lists inside the rows
    // that layout just bound.
    if (root is ViewGroup) for (i in 0 until root.childCount) layOutLists(root.getChildAt(i))
}

/** Types [s] into [e] as a user does (the watchers see it). */
private fun type(e: EditText, s: String) { e.text!!.replace(0, e.text!!.length, s) }

/** Text of the latest toast (ToastHelper shows it in a custom view). */
private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()

// The server's Gson objects come from another class loader: read them as text.
private fun json(o: Any?): JsonObject = JsonParser.parseString(o.toString()).asJsonObject

/** The server's cart lines of [shopId] as goodId to number. */
private fun cartOf(shopId: Long): Map<Long, Long> = Backend.server.store().carts.values.map(::json)
    .filter { it["shopId"].asLong == shopId }.associate { it["goodId"].asLong to it["number"].asLong }

@RunWith(AppTestRunner::class)
class ProductTest {
    @Before
    fun reset() = Backend.server.reset()

    private fun root(a: Activity) = a.window.decorView

    /**
     * The screen is built straight from an intent carrying the product id, then given time to load
     * before its lists are laid out.
     */
    private fun detail(id: Long): ProductDetailActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity::class.java).putExtra("id", id)
        return Robolectric.buildActivity(ProductDetailActivity::class.java, intent).setup().get().also { settle(); layOutLists(root(it)) }
    }

    private fun button(a: Activity) = a.findViewById<TextView>(R.id.btnAction)

    @Test
    fun productCardOpensDetailWithItsCellsAndCartBadge() {
        val main = signIn("13800000001")
        settle(); layOutLists(root(main))
        // Climbs from the matched text to the row that holds it, since the row is the clickable
        // view.
        var v: View = findText(root(main), "Amoxicillin 阿莫西林胶囊") ?: error("no product card")
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick(); settle()
        val d = nextActivity() as ProductDetailActivity
        layOutLists(root(d))
        for (t in listOf("Amoxicillin 阿莫西林胶囊", "广谱抗生素", "Lvkang 绿康制药", "0.25g*24粒", "2027-12-31", "国药准字H33020001", "满500元包邮", "每购10盒赠口罩1包"))
            assertNotNull(t, findText(root(d), t))
        assertEquals("加入购物车", button(d).text.toString())
        assertTrue(button(d).isEnabled)
        // Shop 101's cart badge starts at 2.
        assertEquals("2", d.findViewById<TextView>(R.id.tvCarProductCount).text.toString())
    }

    @Test
    fun bottomButtonFollowsOrderStatusAndUnknownIdShowsServerMessage() {
        signIn("13800000001")
        // Each of these goods shows its own label on a disabled button, so the sheet cannot be
        // opened for them.
        val cases = mapOf(1005L to "卖光了", 1006L to "已下架", 4001L to "抱歉，此产品您不具备采购资质\n如有疑问请联系客服")
        for ((id, text) in cases) {
            val d = detail(id)
            assertEquals(text, button(d).text.toString())
            assertFalse(button(d).isEnabled)
        }
        // Good 1003 shows the countdown view and the special-price label.
        val special = detail(1003)
        assertNotNull(special.findViewById<View>(R.id.tvDay))
        assertNotNull(findText(root(special), "特价"))
        // An unknown id shows the server's message as a toast.
        detail(12345)
        assertEquals("商品不存在", toastText())
    }

    @Test
    fun memberGoodShowsVipInfoAndAddButtonToVipShop() {
        // For this account the member good shows its member price, hides the clVip panel and keeps
        // adding allowed.
        signIn("13800000002", 0)
        val vip = detail(4001)
        assertNotNull(findText(root(vip), "黑金会员价"))
        assertEquals(View.GONE, vip.findViewById<View>(R.id.clVip).visibility)
        assertEquals("加入购物车", button(vip).text.toString())
        assertTrue(button(vip).isEnabled)
    }

    @Test
    fun addToCartSheetKeepsLimitsAndAddsToTheShopsCartLine() {
        signIn("13800000001")
        // Totals are count × 6.5: 5 → 32.5, 6 → 39, 8 → 52.
        val d = detail(2003) // minimum 5, stock 600, 6.5 each
        button(d).performClick(); settle()
        val count = d.findViewById<EditText>(R.id.tvCount)
        val total = d.findViewById<TextView>(R.id.tvTotalPrice)
        assertEquals("5", count.text.toString())
        assertEquals("合计金额：¥32.5", total.text.toString())
        // Decreasing at the minimum of 5 is refused with a toast and the count stays 5.
        d.findViewById<View>(R.id.tvCut).performClick()
        assertEquals("最小起购数是5", toastText())
        d.findViewById<View>(R.id.tvAdd).performClick()
        assertEquals("6", count.text.toString())
        assertEquals("合计金额：¥39", total.text.toString())
        // 601 is above the stock of 600 and 3 below the minimum, so both typed counts are refused
        // with a toast.
        type(count, "601")
        assertEquals("库存不足", toastText())
        type(count, "3")
        assertEquals("最小起购数是5", toastText())
        type(count, "8")
        assertEquals("合计金额：¥52", total.text.toString())
        d.findViewById<View>(R.id.btnAdd).performClick(); settle()
        assertEquals("添加成功", toastText())
        // A successful add closes the sheet, so its add button is gone from the screen.
        assertNull(d.findViewById<View>(R.id.btnAdd))
        assertEquals(8L, cartOf(101)[2003])
        // A new good for the shop's cart raises the badge from 2 to 3.
        assertEquals("3", d.findViewById<TextView>(R.id.tvCarProductCount).text.toString())
        // The reopened sheet starts again at the minimum of 5, so the line grows from 8 to 13
        // while the badge stays 3, as it counts lines and not units.
        button(d).performClick(); settle()
        d.findViewById<View>(R.id.btnAdd).performClick(); settle()
        assertEquals(13L, cartOf(101)[2003])
        assertEquals("3", d.findViewById<TextView>(R.id.tvCarProductCount).text.toString())
    }

    @Test
    fun addBeyondWhatTheServerHoldsShowsItsMessage() {
        signIn("13800000001")
        val d = detail(1001) // 10 already in the cart, stock 500
        val good = (Backend.server.store().goods as Map<*, *>)[1001L]!!
        // Stock is lowered on the server only, so the screen still has the old stock and the
        // refusal can only come from the server.
        good.javaClass.getMethod("addProperty", String::class.java, Number::class.java).invoke(good, "skuNumber", 11)
        button(d).performClick(); settle()
        d.findViewById<View>(R.id.btnAdd).performClick(); settle()
        // An add that would take the line past 11 shows the server's message, leaves the stored 10
        // unchanged and keeps the sheet open.
        assertEquals("库存不足，最多可购买11盒", toastText())
        assertEquals(10L, cartOf(101)[1001])
        assertNotNull(d.findViewById<View>(R.id.btnAdd))
    }

    @Test
    fun shortcutsOpenCartTabServiceVipOfferAndDocuments() {
        signIn("13800000002", 1) // shop 202: not VIP, qualification problem
        val d = detail(4001)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.clVip).visibility)
        val expected = listOf(R.id.llyCar to MainActivity::class.java, R.id.llyService to CustomerServiceActivity::class.java, R.id.tvBuyVip to VipMarketingActivity::class.java)
        // Each shortcut is clicked in turn and the activity it started is read from the screen's
        // shadow.
        for ((id, cls) in expected) {
            d.findViewById<View>(id).performClick()
            val next = shadowOf(d).nextStartedActivity
            assertEquals(cls.name, next.component!!.className)
            // The cart shortcut opens the main screen on tab 1.
            if (cls == MainActivity::class.java) assertEquals(1, next.getIntExtra("selectTab", 0))
        }
        // For this shop good 1002 turns the bottom button into a link to the document screen.
        val q = detail(1002)
        assertEquals("资质异常，点击处理", button(q).text.toString())
        button(q).performClick()
        assertEquals(DocumentManageActivity::class.java.name, shadowOf(q).nextStartedActivity.component!!.className)
    }
}
