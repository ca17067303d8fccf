package com.syvato.user

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.widget.dialog.xpopup.core.BasePopupView
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.MainActivity
import com.syvato.user.main.order.JoinOrderSuccessActivity
import com.syvato.user.main.order.OrderConfirmActivity
import com.syvato.user.main.order.VipOrderConfirmActivity
import com.syvato.user.main.order.coupon.CouponSelectionActivity
import com.syvato.user.main.order.detail.OrderDetailActivity
import com.syvato.user.vip.VipMarketingActivity
import com.syvato.user.main.product.vip.VipProductListActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class CheckoutTest {
    @Before
    fun reset() = Backend.server.reset()

    private val app get() = RuntimeEnvironment.getApplication()
    private val store get() = Backend.server.store()

    private fun View.views(): Sequence<View> = sequence {
        yield(this@views)
        if (this@views is ViewGroup) for (i in 0 until childCount) if (getChildAt(i).visibility == View.VISIBLE) yieldAll(getChildAt(i).views())
    }

    private fun Activity.root() = window.decorView

    /** The visible TextView whose text contains [s]. */
    private fun View.text(s: String): TextView? = views().filterIsInstance<TextView>().firstOrNull { it.text.contains(s) }
    private fun View.shows(s: String) = text(s) != null

    /** The list row (RecyclerView child) that shows [s]. */
    private fun View.row(s: String): View {
        var v: View = text(s) ?: error("no \"$s\" on screen")
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    private fun View.tap() { performClick(); settle() }

    private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /** Opens the next started activity and hands back its controller, to pause and resume it. */
    private fun next(): ActivityController<out Activity> {
        val i = shadowOf(app).nextStartedActivity ?: error("nothing started")
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().also { settle() }
    }

    /** Leaves the app for the payment app and comes back. */
    private fun ActivityController<out Activity>.payOutside() { pause().stop(); settle(300); restart().start().resume(); settle() }

    /** Cart tab of shop 101: the 阿莫西林 line (10 boxes, one gift) is settled alone. */
    private fun openConfirm(): ActivityController<out Activity> {
        val main = signIn("13800000001")
        main.findViewById<View>(R.id.menuShoppingCar).tap()
        settle()
        main.root().row("阿莫西林").findViewById<View>(R.id.flItemSelect).tap()
        main.root().views().filter { it.id == R.id.btnConfirm }.first().tap()
        return next().also { assertTrue(it.get() is OrderConfirmActivity) }
    }

    private fun unpaidOrders() = store.orders.values.filter { it["orderStatus"].asInt == 1 }

    @Test
    fun confirmCouponRemarkSubmitOpensUnpaidDetail() {
        val confirm = openConfirm()
        val root = confirm.get().root()
        assertTrue(root.shows("张医生") && root.shows("文三路100号") && root.shows("赠品 儿童口罩") && root.shows("1张代金券可用"))
        assertEquals("¥125.1", confirm.get().findViewById<TextView>(R.id.tvAllPrice).text.toString())

        root.row("代金券可用").tap()
        val coupons = next()
        assertTrue(coupons.get() is CouponSelectionActivity)
        val croot = coupons.get().root()
        assertTrue(croot.shows("绿康满100减10") && croot.shows("绿康满500减50"))
        croot.row("绿康满100减10").tap()
        coupons.get().findViewById<View>(R.id.btnLogin).tap()
        assertTrue(root.shows("10元代金券"))
        assertEquals("¥115.1", confirm.get().findViewById<TextView>(R.id.tvAllPrice).text.toString())

        confirm.get().findViewById<View>(R.id.tvMessage).tap()
        val edit = root.views().filterIsInstance<EditText>().first { it.id == R.id.editMessage }
        edit.setText("下午送货")
        var popup: View = edit
        while (popup !is BasePopupView) popup = popup.parent as View
        popup.findViewById<View>(R.id.btnConfirm).tap()
        assertEquals("下午送货", confirm.get().findViewById<TextView>(R.id.tvMessage).text.toString())

        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        assertEquals("选择支付方式", toastText())
        assertTrue(unpaidOrders().isEmpty())

        root.views().first { it.id == R.id.llyAlipay }.tap()
        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        val order = unpaidOrders().single()
        assertEquals(10.0, order["couponPrice"].asDouble, 0.0)
        assertEquals("下午送货", order["remarks"].asString)
        assertTrue(store.carts.values.none { it["goodId"].asLong == 1001L })
        assertTrue(store.coupons[501L]!!["_used"].asBoolean)
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pay.action)
        assertTrue(pay.dataString!!.startsWith("alipays://platformapi/startapp") && pay.dataString!!.contains(order["id"].asString))

        confirm.payOutside()
        assertTrue(confirm.get().isFinishing)
        val detail = next()
        assertTrue(detail.get() is OrderDetailActivity)
        assertTrue(detail.get().root().shows("待支付，剩余"))
        assertEquals(1, store.orders[order["id"].asString]!!["orderStatus"].asInt)
    }

    @Test
    fun shortStockAndGiftStockDialogs() {
        val confirm = openConfirm()
        val root = confirm.get().root()
        root.views().first { it.id == R.id.llyWeixi }.tap()
        store.goods[9001L]!!.addProperty("skuNumber", 0)
        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        var dlg = shownDialog()!!
        assertTrue(dlg.window!!.decorView.shows("赠品库存不足"))
        tapText(dlg.window!!.decorView, "删除赠品")
        assertFalse(root.shows("赠品 儿童口罩"))
        assertEquals("¥125", confirm.get().findViewById<TextView>(R.id.tvAllPrice).text.toString())

        store.goods[1001L]!!.addProperty("skuNumber", 5)
        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        dlg = shownDialog()!!
        assertTrue(dlg.window!!.decorView.shows("库存不足，请返回购物车刷新"))
        tapText(dlg.window!!.decorView, "返回购物车")
        assertTrue(confirm.get().isFinishing)
        assertTrue(store.orders.values.none { it["orderStatus"].asInt == 1 })

        // WeChat is not installed here: the order is made, the pay hand-over only says so.
        store.goods[1001L]!!.addProperty("skuNumber", 500)
        val again = openConfirm()
        again.get().root().views().first { it.id == R.id.llyWeixi }.tap()
        again.get().findViewById<View>(R.id.btnConfirm).tap()
        assertEquals("请安装微信客户端", toastText())
        assertEquals(1, unpaidOrders().size)
    }

    @Test
    fun vipMembershipOrder() {
        val main = signIn("13800000001")
        main.findViewById<View>(R.id.menuMine).tap()
        main.findViewById<View>(R.id.btnGetVip).tap()
        val marketing = next()
        assertTrue(marketing.get() is VipMarketingActivity)
        marketing.get().findViewById<View>(R.id.btnAction).tap()
        val vip = next()
        assertTrue(vip.get() is VipOrderConfirmActivity)
        assertTrue(vip.get().root().shows("帐号：13800000001") && vip.get().root().shows("机构名称：安康社区卫生服务站"))
        vip.get().findViewById<View>(R.id.btnAction).tap()
        assertEquals("请选择支付方式", toastText())

        vip.get().findViewById<View>(R.id.llyAlipay).tap()
        vip.get().findViewById<TextView>(R.id.tvInviteCode).text = "SY001"
        vip.get().findViewById<View>(R.id.btnAction).tap()
        val order = store.orders.values.single { it["type"].asInt == 2 }
        assertEquals("SY001", order["code"].asString)
        assertEquals(1, order["payType"].asInt)
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("alipays://"))
        vip.payOutside()
        assertEquals("支付失败", toastText())

        Backend.server.markOrderPaid(order["id"].asString)
        vip.payOutside()
        assertEquals("恭喜，您已开通会员", toastText())
        assertEquals(1, store.shops[101L]!!["level"].asInt)
        val success = next()
        assertTrue(success.get() is JoinOrderSuccessActivity)
        success.get().findViewById<View>(R.id.btnToHome).tap()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(0, home.getIntExtra("selectTab", -1))
        success.get().findViewById<View>(R.id.btnVipCategory).tap()
        assertEquals(VipProductListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
