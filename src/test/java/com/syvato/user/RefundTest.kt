/*
 * Robolectric tests for after-sales refunds: the three refund types offered from an order's
 * detail, applying with a reason, counts and photos, and following a record after the server
 * approves or refuses it. Server state is read back from the store's orders and refunds as JSON on
 * each access. row() finds a list row by the model bound to its holder instead of by text, and
 * pickPhoto hands a real PNG to PictureSelector's result callback. applied() makes a refund
 * through the app's RefundService, so record tests skip the apply screens.
 */
package com.syvato.user

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import com.syvato.commonlib.widget.picker.wheel.WheelView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.DoubleUtils
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.http.HttpUtil
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.MainActivity
import com.syvato.user.main.order.logistics.LogisticsDetailActivity
import com.syvato.user.model.CanRefundProduct
import com.syvato.user.model.OrderDetail
import com.syvato.user.main.order.model.RefundRecordModel
import com.syvato.user.main.order.refund.detail.RefundDetailActivity
import com.syvato.user.main.order.refund.RefundManageActivity
import com.syvato.user.main.order.refund.RefundSelectionActivity
import com.syvato.user.main.order.refund.RefundService
import com.syvato.user.main.order.refund.apply.RefundApplyActivity
import com.syvato.user.main.order.refund.apply.RefundApplySuccessActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RefundTest {
    @Before
    fun reset() = Backend.server.reset()

    /** The server's records, read as JSON (its Gson lives in another class loader). */
    private fun all(m: Any): List<JsonObject> = (m as Map<*, *>).values.map { JsonParser.parseString(it.toString()).asJsonObject }
    /**
     * Each access reads the store again, so asserts see state after the latest action.
     */
    private val orders get() = all(Backend.server.store().orders)
    private val refunds get() = all(Backend.server.store().refunds)
    private fun order(id: String) = orders.first { it["id"].asString == id }

    /** Id of shop 101's seeded order in [status]. */
    private fun orderOf(status: Int) = orders.first { it["shopId"].asLong == 101L && it["orderStatus"].asInt == status }["id"].asString

    /**
     * The order's lines, each with the "_line" id the apply screen's rows are matched against.
     */
    private fun lines(orderId: String) = order(orderId).getAsJsonArray("orderDetails").map { it.asJsonObject }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()

    /** Lays the screen out tall, so every list row exists. */
    private fun tall(a: Activity): View = a.window.decorView.apply {
        // Measured at exactly 1080 by 8000 px on every lookup, so list rows exist before any view
        // is searched.
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
    }

    /**
     * Each lookup lays the screen out again first; a missing id fails only when the result is
     * used.
     */
    private fun <T : View> v(a: Activity, id: Int): T = tall(a).findViewById(id)
    private fun text(a: Activity, id: Int) = v<TextView>(a, id).text.toString()
    private fun click(a: Activity, id: Int) = v<View>(a, id).performClick().also { settle() }

    /** The list row whose bound item matches. */
    private fun row(a: Activity, match: (Any?) -> Boolean): View {
        // The holder's item field is read by reflection to get the model bound to each row.
        val f = BaseViewHolder::class.java.getDeclaredField("item").apply { isAccessible = true }
        fun walk(v: View): View? {
            // Only the list's attached children are checked, which the tall layout makes all of
            // its rows.
            if (v is RecyclerView) for (i in 0 until v.childCount) {
                val h = v.getChildViewHolder(v.getChildAt(i))
                if (h is BaseViewHolder<*> && match(f.get(h))) return h.itemView
            }
            // Depth-first, returning the first match, so lists nested inside rows are searched
            // too.
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        return walk(tall(a)) ?: error("no such row")
    }

    /** From the main screen's order tab, opens the order's detail as the user taps it. */
    private fun openOrder(main: Activity, orderId: String): Activity {
        // Opens the order tab, then taps the row bound to the order with that id.
        main.findViewById<View>(R.id.menuOrder).performClick()
        settle()
        row(main) { (it as? OrderDetail)?.id == orderId }.performClick()
        settle()
        return nextActivity()!!
    }

    /** Order detail → after-sales → the tile → the apply screen. */
    private fun openApply(orderId: String, tile: Int): Activity {
        // Signs in as shop 101 on each call, then opens the after-sales screen from the order
        // detail.
        click(openOrder(signIn("13800000001"), orderId), R.id.btnAfterSalesService)
        val sel = nextActivity() as RefundSelectionActivity
        click(sel, tile)
        return nextActivity() as RefundApplyActivity
    }

    private fun giveReason(a: Activity, reason: String) {
        click(a, R.id.tvReason)
        // The reason is padded with spaces; the apply screen later shows it trimmed.
        v<EditText>(a, R.id.editMessage).setText("  $reason ")
        click(a, R.id.btnConfirm)
    }

    /** Taps the photo grid's add tile, then hands a real local PNG to the result callback PictureSelector was given. */
    private fun pickPhoto(a: Activity, name: String) {
        // PictureSelector ignores a tap within 600 ms of its last one; Robolectric keeps that static while its clock restarts.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        val grid = v<RecyclerView>(a, R.id.rvMedia)
        grid.findViewHolderForAdapterPosition(grid.adapter!!.itemCount - 1)!!.itemView.performClick()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className.contains("PictureSelector"))
        val f = File(a.cacheDir, "$name.png")
        // Writes a 60 by 40 px PNG into the cache, so the upload sends a real file.
        f.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val media = LocalMedia().apply { path = f.path; realPath = f.path; width = 60; height = 40; mimeType = "image/png" }
        // The stored callback is invoked on the UI thread, as the picker would do when it returns.
        a.runOnUiThread { SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(arrayListOf(media)) }
        settle()
    }

    /**
     * Passes if any stored file key ends with [key].
     */
    private fun assertUploaded(key: String) = assertTrue(key, (Backend.server.store().files as Map<*, *>).keys.any { k -> (k as String).endsWith(key) })

    @Test
    fun afterSalesTilesOpenTheThreeRefundTypes() {
        click(openOrder(signIn("13800000001"), orderOf(2)), R.id.btnAfterSalesService)
        val sel = nextActivity() as RefundSelectionActivity
        for ((tile, title) in listOf(R.id.clRefundOnly to "未签收申请仅退款", R.id.clFinishRefundOnly to "已签收申请仅退款",
            R.id.clFinishRefund to "已签收申请退货退款")) {
            // The selection screen stays open, so each tile is tapped on the same screen.
            click(sel, tile)
            val apply = nextActivity() as RefundApplyActivity
            assertEquals(title, text(apply, R.id.root_tv_toolbar_title))
        }
    }

    @Test
    fun refundOnlyNeedsAReasonThenApplies() {
        val id = orderOf(5)
        val apply = openApply(id, R.id.clRefundOnly)
        val paid = order(id)["realPrice"].asDouble
        // The refund amount is the paid price with two decimals, e.g. 128.5 → "¥128.50".
        assertEquals("¥" + String.format("%.2f", paid), text(apply, R.id.tvRefundPrice))
        assertEquals("未签收仅退款：审核通过后，订单剩余金额将原路退回", text(apply, R.id.tv_tips))
        click(apply, R.id.btnApply)
        assertEquals("请填写退款原因", toastText())
        giveReason(apply, "不想要了")
        assertEquals("不想要了", text(apply, R.id.tvReason))
        click(apply, R.id.btnApply)
        val ask = shownDialog()!!.window!!.decorView
        assertNotNull(findText(ask, "请确认是否退款，申请退款后无法撤回"))
        tapText(ask, "确认申请")
        val done = nextActivity() as RefundApplySuccessActivity
        assertTrue(apply.isFinishing)
        val r = refunds.single()
        // Stored as status 1, refund type 1, the full paid amount and the trimmed reason; the
        // order is also marked as returned.
        assertEquals(listOf(1, 1, paid, "不想要了"), listOf(r["status"].asInt, r["refundType"].asInt, r["refundAmount"].asDouble, r["reason"].asString))
        assertTrue(order(id)["isReturn"].asBoolean)
        click(done, R.id.btnToHome)
        // Going home from the success screen opens the main screen on tab 0.
        assertEquals(0, (nextActivity() as MainActivity).intent.getIntExtra("selectTab", -1))
    }

    @Test
    fun refundWithGoodsCountsWithinLimitsAndUploadsProof() {
        val id = orderOf(2)
        // Destructuring needs the order to have at least two lines.
        val (a, b) = lines(id)
        val apply = openApply(id, R.id.clFinishRefund)
        assertEquals(View.VISIBLE, v<View>(apply, R.id.tvWarning).visibility)
        val first = row(apply) { (it as? CanRefundProduct)?.id == a["_line"].asLong }
        assertEquals("最多还可申请${a["goodNumber"].asInt}${a["unit"].asString}", first.findViewById<TextView>(R.id.tvRefundCount).text.toString())
        click(apply, R.id.btnApply)
        assertEquals("请选择退货商品", toastText())
        // Selecting all sets each line to its maximum, so the summary counts both lines' full
        // numbers.
        click(apply, R.id.flBottom)
        val all = a["goodNumber"].asInt + b["goodNumber"].asInt
        assertTrue(text(apply, R.id.tvDesc).startsWith("已选择 $all 件商品，共计金额 ¥"))
        assertTrue(v<View>(apply, R.id.ivSelected).isSelected)
        // Everything is already at its maximum, so plus is refused with a toast.
        first.findViewById<View>(R.id.ivPlus).performClick()
        assertEquals("数量不能大于可退数量", toastText())
        // Tapping select-all again clears every count to 0.
        click(apply, R.id.flBottom)
        assertTrue(text(apply, R.id.tvDesc).startsWith("已选择 0 件商品"))
        // Plus, plus, minus leaves the first line at 1, so the total is one unit price formatted
        // "0.##", e.g. 6.5 → "6.5", 13.0 → "13".
        first.findViewById<View>(R.id.ivPlus).performClick()
        first.findViewById<View>(R.id.ivPlus).performClick()
        first.findViewById<View>(R.id.ivReduce).performClick()
        val price = a["price"].asDouble
        assertEquals("已选择 1 件商品，共计金额 ¥" + java.text.DecimalFormat("0.##").format(price), text(apply, R.id.tvDesc))
        click(apply, R.id.btnApply)
        assertEquals("请填写退款原因", toastText())
        giveReason(apply, "包装破损")
        pickPhoto(apply, "proof")
        click(apply, R.id.btnApply)
        tapText(shownDialog()!!.window!!.decorView, "确认申请")
        // Gives the photo upload and the apply call time to finish before the success screen is
        // expected.
        settle(3000)
        assertTrue(nextActivity() is RefundApplySuccessActivity)
        val r = refunds.single()
        // One refund of type 3 for exactly one unit of the first line, priced at that unit.
        assertEquals(listOf(3, price, 1L), listOf(r["refundType"].asInt, r["refundAmount"].asDouble, r.getAsJsonArray("items").single().asJsonObject["goodNumber"].asLong))
        val key = r.getAsJsonArray("proof").single().asString
        assertUploaded(key)
    }

    /** A type-3 application sent through the app's own RefundService, as the apply screen does. */
    private fun applied(orderId: String): JsonObject {
        // A type-3 request for one unit of the order's first line, sent straight through the
        // service.
        val line = lines(orderId)[0]["_line"].asLong
        runBlocking {
            HttpUtil.getRetrofit().create(RefundService::class.java).refundApply(mapOf("orderId" to orderId, "reason" to "破损",
                "type" to 3, "items" to listOf(mapOf("detailId" to line, "num" to 1))))
        }
        // Returns the last refund in the store's map order.
        return refunds.last()
    }

    /** Order detail → records → the record's detail. */
    private fun openRecord(main: Activity, orderId: String, refundId: Long, status: String): Activity {
        click(openOrder(main, orderId), R.id.btnRefundDetail)
        val manage = nextActivity() as RefundManageActivity
        val row = row(manage) { (it as? RefundRecordModel)?.id == refundId }
        assertEquals("状态：$status", row.findViewById<TextView>(R.id.tvRefundStatus).text.toString())
        assertEquals("申请类型：已签收退款退货", row.findViewById<TextView>(R.id.tvRefundType).text.toString())
        // The add button on the record row is visible only for the "初审通过" status.
        assertEquals(status == "初审通过", row.findViewById<View>(R.id.tvApplyAdd).visibility == View.VISIBLE)
        row.findViewById<View>(R.id.btnDetail).performClick()
        settle()
        return nextActivity() as RefundDetailActivity
    }

    @Test
    fun approvedReturnGetsItsExpressFromTheRecordsDetail() {
        val main = signIn("13800000001")
        val id = orderOf(2)
        val r = applied(id)
        // After approval the detail shows the return address and hides the logistics block until
        // the parcel is sent.
        Backend.server.reviewRefund(r["id"].asLong, true)
        val detail = openRecord(main, id, r["id"].asLong, "初审通过")
        assertEquals("初审通过", text(detail, R.id.tvRefundStatus))
        assertEquals(View.VISIBLE, v<View>(detail, R.id.llyAdress).visibility)
        assertEquals(View.GONE, v<View>(detail, R.id.clLogistics).visibility)
        val address = text(detail, R.id.tvReceiveAddress)
        // The fill screen shows the same return address the detail showed.
        click(detail, R.id.btnApply)
        val fill = nextActivity() as RefundApplyActivity
        assertEquals("商品寄回信息", text(fill, R.id.root_tv_toolbar_title))
        assertEquals(address, text(fill, R.id.tvReceiveAddress))
        click(fill, R.id.btnApply)
        assertEquals("请选择快递公司", toastText())
        click(fill, R.id.llyExpress)
        // The picker's wheel is the first child of the llWheelView container.
        val wheel = v<ViewGroup>(fill, R.id.llWheelView).getChildAt(0) as WheelView
        drag(wheel, 0f, -600f, steps = 4, stepMillis = 16) // a fling stops at the last company
        assertEquals("EMS", wheel.adapter.getText(wheel.adapter.selectIndex))
        dragRows(wheel, -2) // two rows back
        click(fill, R.id.tvRight)
        // The company two rows above the last one is confirmed by tvRight and shown on the fill
        // screen.
        assertEquals("中通快递", text(fill, R.id.tvExpress))
        click(fill, R.id.btnApply)
        assertEquals("请输入快递单号", toastText())
        v<EditText>(fill, R.id.tvExpressNum).setText("SF1234567")
        pickPhoto(fill, "parcel")
        click(fill, R.id.btnApply)
        settle(3000)
        // Submitting with company, number and photo shows the success toast and closes the fill
        // screen.
        assertEquals("提交成功", toastText())
        assertTrue(fill.isFinishing)
        val saved = refunds.first { it["id"] == r["id"] }
        // The stored refund moves to status 5 with the chosen company and number.
        assertEquals(listOf(5, "中通快递", "SF1234567"), listOf(saved["status"].asInt, saved["expressCompany"].asString, saved["expressNo"].asString))
        assertUploaded(saved.getAsJsonArray("packagePicture").single().asString)
        // Resuming the detail by hand makes it read the record again.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail)
        settle()
        assertEquals("中通快递，SF1234567", text(detail, R.id.tvLogistics))
        // With the parcel sent, the detail shows the company and number and hides its bottom bar.
        assertEquals(View.GONE, v<View>(detail, R.id.flBottom).visibility)
        click(detail, R.id.tvLogisticsDetail)
        val track = nextActivity() as LogisticsDetailActivity
        assertNotNull(findText(tall(track), "快递员已揽收，退货包裹运输中"))
    }

    @Test
    fun refusedRefundShowsItsReasonInRed() {
        val main = signIn("13800000001")
        val id = orderOf(2)
        val r = applied(id)
        // A refusal shows the server's reason, colours the status red and hides both the address
        // block and the bottom bar.
        Backend.server.reviewRefund(r["id"].asLong, false)
        val detail = openRecord(main, id, r["id"].asLong, "审核拒绝")
        assertEquals("不符合售后条件，如有疑问请联系客服", text(detail, R.id.tvRefundDesc))
        assertEquals(detail.getColor(R.color.colorRed), v<TextView>(detail, R.id.tvRefundStatus).currentTextColor)
        assertEquals(View.GONE, v<View>(detail, R.id.llyAdress).visibility)
        assertEquals(View.GONE, v<View>(detail, R.id.flBottom).visibility)
    }
}
