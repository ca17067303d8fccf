/*
 * Runs the order flows that follow the cart: a cart order with a coupon, a remark and a payment
 * method; the stock dialogs at submit; and membership orders. Each step is checked on screen and
 * against the backend's stored orders, carts, coupons, goods and shops. Shared helpers such as
 * raw, json and put read and change that store, and next() returns the controller of the activity
 * just started. openConfirm and openVipOrder walk from sign-in to the order screen. Payment
 * hand-offs are checked as the started Alipay intent or the last WeChat request; then payOutside()
 * is called, and the outcome is read from toasts, the finishing state and the next activity.
 */
package com.syvato.user

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.syvato.commonlib.widget.dialog.xpopup.core.BasePopupView
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.MainActivity
import com.syvato.user.main.order.JoinOrderSuccessActivity
import com.syvato.user.main.order.OrderConfirmActivity
import com.syvato.user.main.order.VipOrderConfirmActivity
import com.syvato.user.main.order.coupon.CouponSelectionActivity
import com.syvato.user.main.order.detail.OrderDetailActivity
import com.syvato.user.shadow.ShadowWXApi
import com.syvato.user.vip.VipMarketingActivity
import com.syvato.user.main.product.vip.VipProductListActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The h2000dp qualifier gives a 2000dp-tall screen, so more of each screen is laid out at once.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "h2000dp")
class CheckoutTest : OrderScreens() {
    @Before
    fun reset() = Backend.server.reset()

    /**
     * Prefers the custom toast's hint text and falls back to a plain toast's text.
     */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()
        ?: ShadowToast.getTextOfLatestToast()

    /** Cart tab of shop 101: the 阿莫西林 line, made 20 boxes (two gifts) to pass the brand's minimum, is settled alone. */
    private fun openConfirm(): ActivityController<out Activity> {
        // 20 boxes x 12.5 = 250 clear the brand's 200 minimum; the line is changed in the store
        // before sign-in, so the cart loads it.
        put(raw(store.carts).values.first { json(it)["goodId"].asLong == 1001L }, "number", 20)
        val main = signIn("13800000001")
        main.findViewById<View>(R.id.menuShoppingCar).tap()
        settle()
        main.root().row("阿莫西林").findViewById<View>(R.id.flItemSelect).tap()
        // Several views may carry btnConfirm; the first one found in tree order is tapped.
        main.root().views().filter { it.id == R.id.btnConfirm }.first().tap()
        return next().also { assertTrue(it.get() is OrderConfirmActivity) }
    }

    /**
     * orderStatus 1 is the state a newly submitted order holds in these tests, and it stays 1
     * until the order is paid.
     */
    private fun unpaidOrders() = orders().filter { it["orderStatus"].asInt == 1 }

    /** A signed WeChat app on the device; its signature is not WeChat's, so the SDK hands nothing over. */
    private fun installWechat() = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        @Suppress("DEPRECATION") signatures = arrayOf(Signature("00"))
    })

    /** The mini program page WechatPayType asks WeChat to open. */
    private fun wechatPage() = (ShadowWXApi.sent.last() as WXLaunchMiniProgram.Req).path

    /** Mine → 开通会员 → the membership order screen. */
    private fun openVipOrder(): ActivityController<out Activity> {
        val main = signIn("13800000001")
        main.findViewById<View>(R.id.menuMine).tap()
        main.findViewById<View>(R.id.btnGetVip).tap()
        val marketing = next()
        assertTrue(marketing.get() is VipMarketingActivity)
        marketing.get().findViewById<View>(R.id.btnAction).tap()
        return next().also { assertTrue(it.get() is VipOrderConfirmActivity) }
    }

    @Test
    fun confirmCouponRemarkSubmitOpensUnpaidDetail() {
        val confirm = openConfirm()
        val root = confirm.get().root()
        // 250 for the goods plus the 0.2 that disappears when the gift is dropped in
        // shortStockAndGiftStockDialogs gives 250.2.
        assertTrue(root.shows("张医生") && root.shows("文三路100号") && root.shows("赠品 儿童口罩") && root.shows("1张代金券可用"))
        assertEquals("¥250.2", confirm.get().findViewById<TextView>(R.id.tvAllPrice).text.toString())

        root.row("代金券可用").tap()
        // The confirm screen is paused by hand before the coupon screen starts, then resumed after
        // that screen is destroyed, in the lifecycle order of one screen covering the other.
        confirm.pause()
        val coupons = next()
        assertTrue(coupons.get() is CouponSelectionActivity)
        val croot = coupons.get().root()
        assertTrue(croot.shows("绿康满100减10") && croot.shows("绿康满500减50"))
        croot.row("绿康满100减10").tap()
        // btnLogin is the coupon screen's confirm button; tapping it finishes that screen.
        coupons.get().findViewById<View>(R.id.btnLogin).tap()
        assertTrue(coupons.get().isFinishing)
        coupons.pause().stop().destroy()
        confirm.resume()
        settle()
        assertTrue(root.shows("10元代金券"))
        // The coupon of 10 brings 250.2 down to 240.2.
        assertEquals("¥240.2", confirm.get().findViewById<TextView>(R.id.tvAllPrice).text.toString())

        confirm.get().findViewById<View>(R.id.tvMessage).tap()
        val edit = root.views().filterIsInstance<EditText>().first { it.id == R.id.editMessage }
        edit.setText("下午送货")
        var popup: View = edit
        // Walks up from the edit field to the popup holding it, so the popup's own btnConfirm is
        // tapped rather than the screen's.
        while (popup !is BasePopupView) popup = popup.parent as View
        popup.findViewById<View>(R.id.btnConfirm).tap()
        assertEquals("下午送货", confirm.get().findViewById<TextView>(R.id.tvMessage).text.toString())

        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        // Without a payment method, no order is made.
        assertEquals("选择支付方式", toastText())
        assertTrue(unpaidOrders().isEmpty())

        root.views().first { it.id == R.id.llyAlipay }.tap()
        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        val made = unpaidOrders().single()
        assertEquals(10.0, made["couponPrice"].asDouble, 0.0)
        assertEquals("下午送货", made["remarks"].asString)
        // Submitting removed the ordered line from the cart and marked coupon 501 as used.
        assertTrue(raw(store.carts).values.map(::json).none { it["goodId"].asLong == 1001L })
        assertTrue(json(raw(store.coupons)[501L])["_used"].asBoolean)
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, pay.action)
        // Alipay is handed off as a VIEW intent whose data carries the new order id.
        assertTrue(pay.dataString!!.startsWith("alipays://platformapi/startapp") && pay.dataString!!.contains(made["id"].asString))

        // Back from the hand-off, the order is still unpaid, so the screen closes and the order
        // detail opens in its unpaid state.
        confirm.payOutside()
        assertTrue(confirm.get().isFinishing)
        val detail = next()
        assertTrue(detail.get() is OrderDetailActivity)
        assertTrue(detail.get().root().shows("待支付，剩余"))
        assertEquals(1, order(made["id"].asString)!!["orderStatus"].asInt)
    }

    @Test
    fun shortStockAndGiftStockDialogs() {
        val confirm = openConfirm()
        val root = confirm.get().root()
        root.views().first { it.id == R.id.llyWeixi }.tap()
        // Gift good 9001 runs out after the screen has loaded, so the shortage is found only at
        // submit.
        put(raw(store.goods)[9001L], "skuNumber", 0)
        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        var dlg = shownDialog()!!
        assertTrue(dlg.window!!.decorView.shows("赠品库存不足"))
        // Dropping the gift takes 0.2 off, leaving 250.
        tapText(dlg.window!!.decorView, "删除赠品")
        assertFalse(root.shows("赠品 儿童口罩"))
        assertEquals("¥250", confirm.get().findViewById<TextView>(R.id.tvAllPrice).text.toString())

        // Stock 5 is below the 20 boxes ordered.
        put(raw(store.goods)[1001L], "skuNumber", 5)
        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        dlg = shownDialog()!!
        assertTrue(dlg.window!!.decorView.shows("库存不足，请返回购物车刷新"))
        // Going back to the cart closes the confirm screen without creating an order.
        tapText(dlg.window!!.decorView, "返回购物车")
        assertTrue(confirm.get().isFinishing)
        assertTrue(orders().none { it["orderStatus"].asInt == 1 })

        // WeChat is not installed here: the order is made, the pay hand-over only says so.
        put(raw(store.goods)[1001L], "skuNumber", 500)
        // With both stocks restored, a fresh confirm screen can submit; the cart line is still
        // there because no order was made.
        put(raw(store.goods)[9001L], "skuNumber", 100)
        val again = openConfirm()
        again.get().root().views().first { it.id == R.id.llyWeixi }.tap()
        again.get().findViewById<View>(R.id.btnConfirm).tap()
        // The toast comes after the order is created, so one unpaid order exists.
        assertEquals("请安装微信客户端", toastText())
        assertEquals(1, unpaidOrders().size)
    }

    @Test
    fun wechatPayOpensTheNewOrdersPayPage() {
        installWechat()
        val confirm = openConfirm()
        confirm.get().root().views().first { it.id == R.id.llyWeixi }.tap()
        confirm.get().findViewById<View>(R.id.btnConfirm).tap()
        val made = unpaidOrders().single()
        // payType is 2 for WeChat here and 1 for Alipay in vipMembershipOrder.
        assertEquals(2, made["payType"].asInt)
        // The mini program path carries the stored order's manufacturer name, real price and id.
        assertEquals("pages/topay/index?orderName=${made["manufacturerName"].asString}订单&orderAmount=${made["realPrice"].asDouble}&orderId=${made["id"].asString}", wechatPage())
        confirm.payOutside()
        val detail = next()
        assertTrue(detail.get() is OrderDetailActivity)
        assertTrue(detail.get().root().shows("待支付，剩余"))
    }

    @Test
    fun wechatPayForMembershipStaysUnpaid() {
        installWechat()
        val vip = openVipOrder()
        vip.get().findViewById<View>(R.id.llyWeixi).tap()
        vip.get().findViewById<View>(R.id.btnAction).tap()
        val made = orders().single { it["type"].asInt == 2 }
        // For membership, the order name is the card's title, not a manufacturer.
        assertEquals("pages/topay/index?orderName=黑金会员年卡&orderAmount=${made["realPrice"].asDouble}&orderId=${made["id"].asString}", wechatPage())
        // Returning without payment leaves the membership order at status 1 with a failure toast.
        vip.payOutside()
        assertEquals("支付失败", toastText())
        assertEquals(1, order(made["id"].asString)!!["orderStatus"].asInt)
    }

    @Test
    fun vipMembershipOrder() {
        val vip = openVipOrder()
        assertTrue(vip.get().root().shows("帐号：13800000001") && vip.get().root().shows("机构名称：安康社区卫生服务站"))
        vip.get().findViewById<View>(R.id.btnAction).tap()
        // Without a payment method, the membership order is refused with a toast.
        assertEquals("请选择支付方式", toastText())

        vip.get().findViewById<View>(R.id.llyAlipay).tap()
        // The invite code set on the field is sent as the order's code.
        vip.get().findViewById<TextView>(R.id.tvInviteCode).text = "SY001"
        vip.get().findViewById<View>(R.id.btnAction).tap()
        val made = orders().single { it["type"].asInt == 2 }
        assertEquals("SY001", made["code"].asString)
        assertEquals(1, made["payType"].asInt)
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("alipays://"))
        vip.payOutside()
        assertEquals("支付失败", toastText())

        // Once the backend marks the order paid, the same return shows success and raises shop 101
        // to level 1.
        Backend.server.markOrderPaid(made["id"].asString)
        vip.payOutside()
        assertEquals("恭喜，您已开通会员", toastText())
        assertEquals(1, json(raw(store.shops)[101L])["level"].asInt)
        val success = next()
        assertTrue(success.get() is JoinOrderSuccessActivity)
        // Home reopens MainActivity on tab 0; the other button opens the member product list.
        success.get().findViewById<View>(R.id.btnToHome).tap()
        val home = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        assertEquals(0, home.getIntExtra("selectTab", -1))
        success.get().findViewById<View>(R.id.btnVipCategory).tap()
        assertEquals(VipProductListActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
