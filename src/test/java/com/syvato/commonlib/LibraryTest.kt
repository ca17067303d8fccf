/*
 * Tests the common library in Robolectric against a test activity and a BaseVm. The response
 * checks turn BaseResponse and ListResponse values into data, list-state codes or exceptions.
 * requestMix maps thrown failures to toasts, load states and list states. Cache stores and returns
 * typed values, and an ObservableAdapterList drives a SingleAdapter on a RecyclerView. The vm
 * tests call watchVm first, which subscribes observers that append every emitted state to
 * listStates and loadStates. Later assertions read those lists after settle() has let posted work
 * run.
 */
package com.syvato.commonlib

import android.app.Application
import android.content.Context
import android.graphics.Rect
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.SavedStateHandle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParseException
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.http.Errors
import com.syvato.commonlib.http.check
import com.syvato.commonlib.http.checkAndRefresh
import com.syvato.commonlib.http.checkList
import com.syvato.commonlib.http.checkStatus
import com.syvato.commonlib.model.BaseResponse
import com.syvato.commonlib.model.ListResponse
import com.syvato.commonlib.mvvm.vm.BaseVm
import com.syvato.commonlib.mvvm.vm.LoadingType
import com.syvato.commonlib.utils.Cache
import com.syvato.user.findText
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.settle
import com.syvato.user.shownDialog
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
import retrofit2.HttpException
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

/** What the library's jobs rest on: response checks, error handling, the cache and list-to-adapter notices. */
@RunWith(AppTestRunner::class)
class LibraryTest {
    @Before
    fun reset() = Backend.server.reset()

    private val host by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    /**
     * Built lazily with an empty map and a fresh SavedStateHandle; JUnit creates a new test
     * instance for each test method, so every test gets its own vm and host.
     */
    private val vm by lazy { BaseVm(RuntimeEnvironment.getApplication(), emptyMap(), SavedStateHandle()) }
    /**
     * Each list receives values in emission order, and a value only shows up once settle() has run
     * the main looper.
     */
    private val listStates = mutableListOf<Int>()
    private val loadStates = mutableListOf<Int>()

    private fun watchVm() {
        vm.observeListLoadState(host) { listStates += it }
        vm.observeState(host) { loadStates += it }
        settle(100)
        // Settling before clearing drops whatever the observers receive right after subscribing,
        // so the lists hold only states caused by the test's own calls.
        listStates.clear(); loadStates.clear()
    }

    /**
     * Reads the hint view inside the latest toast's custom view; null when no toast was shown
     * since the last reset or the view has no such child.
     */
    private fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hint)?.text?.toString()

    /**
     * The msg default only matters for failing codes; the trailing 0L fills the last BaseResponse
     * field.
     */
    private fun <T> resp(code: Int, data: T?, msg: String? = "失败") = BaseResponse(msg, code, data, 0L)
    /**
     * The first field is the item count, 0 for null items, and the page size is 20. For example,
     * page(listOf("b", "c"), 2, 3) is page 2 of 3 holding 2 items.
     */
    private fun page(items: List<String>?, curr: Int, total: Int) = ListResponse(items?.size ?: 0, 20, total, curr, items)

    /**
     * Pins both type arguments of checkAndRefresh, so each call reads as refresh(isRefresh, vm).
     */
    private fun BaseResponse<ListResponse<List<String>>>.refresh(isRefresh: Boolean, vm: BaseVm) =
        checkAndRefresh<List<String>, ListResponse<List<String>>>(isRefresh, vm)

    /**
     * Returns what block throws, or null when it completes, so a check's exception can be compared
     * by code, message or identity.
     */
    private fun thrown(block: () -> Unit): Throwable? = try { block(); null } catch (e: Throwable) { e }

    @Test
    fun responseChecksUnwrapDataOrThrow() {
        watchVm()
        assertEquals("x", resp(0, "x").check())
        // A nonzero code throws ErrorException carrying that code, even when data is present.
        assertEquals(402, (thrown { resp(402, "x", "库存不足").check() } as Errors.ErrorException).code)
        // For check, code 0 with null data is not a success: it throws the EmptyException object,
        // compared here by identity.
        assertEquals(Errors.EmptyException, thrown { resp<String>(0, null).check() })
        // checkStatus looks only at the code, so null data passes and the result still carries
        // code 0.
        assertEquals(0, resp<String>(0, null).checkStatus().code)
        // On failure, checkStatus throws with the server's msg as the exception message.
        assertEquals("库存不足", thrown { resp<String>(402, null, "库存不足").checkStatus() }?.message)
        assertEquals(listOf("a"), resp(0, page(listOf("a"), 1, 1)).checkList())
        // checkList treats an empty item list like missing data.
        assertEquals(Errors.EmptyException, thrown { resp(0, page(emptyList(), 1, 1)).checkList() })

        // refresh with a next page, last page, load-more with a next page, load-more past the end
        assertEquals(-1, resp(0, page(listOf("a"), 1, 2)).refresh(true, vm).type)
        // With curr equal to total, the refresh reports no more pages (-2) instead of -1.
        assertEquals(-2, resp(0, page(listOf("a"), 1, 1)).refresh(true, vm).type)
        val more = resp(0, page(listOf("b", "c"), 2, 3)).refresh(false, vm)
        // total comes out as 2, the item count of this page, not the 3 passed as the page total.
        assertEquals(-3, more.type); assertEquals(2, more.total)
        // Asking for page 4 of 3 with no items still reports -2 and does not throw.
        assertEquals(-2, resp(0, page(emptyList(), 4, 3)).refresh(false, vm).type)
        // checkAndRefresh also works on a bare ListResponse; page 3 of 3 on load-more gives -2.
        assertEquals(-2, page(listOf("a"), 3, 3).checkAndRefresh(false, vm).type)
        settle(100)
        // Successful checks only return their result; none of the calls above posted a list state.
        assertTrue(listStates.isEmpty())
        // a failed or empty refresh tells the list there is no more before it throws; a failed load-more does not
        assertEquals(500, (thrown { resp(500, page(listOf("a"), 1, 1)).refresh(true, vm) } as Errors.ErrorException).code)
        settle(100)
        // The failed refresh posted -2 before it threw.
        assertEquals(listOf(-2), listStates)
        // A failed load-more throws too but posts nothing, which is why the list holds a single -2
        // until the next call.
        assertNotNull(thrown { resp(500, page(listOf("a"), 1, 1)).refresh(false, vm) })
        // Null items on refresh count as empty: the call throws EmptyException and posts a second
        // -2.
        assertEquals(Errors.EmptyException, thrown { resp(0, page(null, 1, 1)).refresh(true, vm) })
        settle(100)
        assertEquals(listOf(-2, -2), listStates)
    }

    /**
     * Resets the toast record, so a null return means this call showed no toast. The block throws
     * e at once, and settle(300) gives requestMix time to finish its error handling on the main
     * looper.
     */
    private fun fail(e: Exception, normal: Boolean = true, refresh: Boolean = true, type: Int = LoadingType.STATUS): String? {
        ShadowToast.reset()
        vm.requestMix<Unit>({ throw e }) { this.normal = normal; this.refresh = refresh; loadingType = type }
        settle(300)
        return lastToast()
    }

    @Test
    fun failedRequestsMapToMessagesStatesAndToasts() {
        watchVm()
        assertEquals("网络错误", fail(ConnectException("refused")))
        assertEquals(-4, loadStates.last()) // error page
        assertEquals("解析错误", fail(JsonParseException("bad")))
        // An HTTP error maps to a text holding its status code, here 404.
        assertEquals("HTTP404", fail(HttpException(Response.error<Any>(404, "".toResponseBody(null)))))
        assertEquals("连接超时", fail(SocketTimeoutException()))
        val cm = host.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the same timeout maps to a different message, so connectivity
        // decides before the exception type does. The null network stays for the remaining calls
        // of this test.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertEquals("请检查网络", fail(SocketTimeoutException()))
        assertEquals("库存不足", fail(Errors.ErrorException(402, "库存不足"))) // server message, app hook says toast it

        // fail resets toasts first, so null proves the empty result showed none.
        assertNull(fail(Errors.EmptyException)) // empty result: the empty page, no toast
        assertEquals(-3, loadStates.last())
        listStates.clear()
        // listStates was cleared just before, so the single -4 is this call's only list state.
        fail(ConnectException(), normal = false, refresh = false) // load-more failure only marks the footer
        assertEquals(listOf(-4), listStates)
        listStates.clear()
        // A failed refresh in REFRESH loading mode ends the list with -2 rather than -4.
        fail(ConnectException(), normal = false, refresh = true, type = LoadingType.REFRESH)
        assertEquals(listOf(-2), listStates)

        // code 3001: the app shows its dialog instead of a toast
        assertNull(fail(Errors.ErrorException(3001, "账号不存在")))
        // The dialog's text differs from the exception's message, so the dialog is found by its
        // full text.
        assertNotNull(findText(shownDialog()!!.window!!.decorView, "账号不存在，请联系厂家市场部开通账号"))
    }

    @Test
    fun cacheRoundTripsEveryStoredType() {
        Cache.put("s", "令牌"); Cache.put("b", true); Cache.put("d", 2.5); Cache.put("f", 1.5f)
        Cache.put("i", 7); Cache.put("l", 1L shl 40); Cache.put("p", Rect(1, 2, 3, 4)); Cache.put("a", byteArrayOf(1, 2))
        Cache.put("u", listOf(1)) // not a stored type: dropped
        assertEquals("令牌", Cache.getString("s")); assertTrue(Cache.getBoolean("b"))
        assertEquals(2.5, Cache.getDouble("d"), 0.0); assertEquals(1.5f, Cache.getFloat("f"), 0f)
        assertEquals(7, Cache.getInt("i")); assertEquals(1L shl 40, Cache.getLong("l"))
        assertEquals(Rect(1, 2, 3, 4), Cache.getParcelable("p", Rect::class.java))
        assertArrayEquals(byteArrayOf(1, 2), Cache.getByteArray("a"))
        // The dropped list left key u unset, so the supplied default comes back.
        assertEquals("none", Cache.getString("u", "none"))
        Cache.removeValuesForKeys("s", "i")
        // A removed string reads back as the empty string and a removed int as the caller's
        // default; keys not named keep their values.
        assertEquals("", Cache.getString("s")); assertEquals(3, Cache.getInt("i", 3)); assertTrue(Cache.getBoolean("b"))
        Cache.clear()
        // After clear, every key is gone: numbers read 0 and parcelables null.
        assertEquals(0.0, Cache.getDouble("d"), 0.0); assertNull(Cache.getParcelable("p", Rect::class.java))
    }

    /**
     * Binds each item into a bare TextView, so a row's text is exactly its item.
     */
    private class TextVH(parent: ViewGroup) : BaseViewHolder<String>(TextView(parent.context)) {
        override fun setViewData(context: Context?, item: String?, itemPosition: Int, itemType: Int) {
            (itemView as TextView).text = item
        }
    }

    @Test
    fun listChangesReachTheAttachedAdapter() {
        val list = ObservableAdapterList<String>()
        val rv = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); adapter = SingleAdapter(list) { TextVH(it) } }
        host.setContentView(FrameLayout(host).apply { addView(rv, 1000, 2000) })
        fun shown(): List<String> {
            // Settles the posted adapter notices, then measures and lays out at a fixed 1000 by
            // 2000 so the RecyclerView creates its child views; reading the children in order
            // gives the shown list.
            settle(100); rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY)); rv.layout(0, 0, 1000, 2000)
            return (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() }
        }
        list.setNewData(listOf("a", "b"))
        assertEquals(listOf("a", "b"), shown())
        list.addData(listOf("c")) // appended
        assertEquals(listOf("a", "b", "c"), shown())
        // Inserting z at 0 gives z, a, b, c, so removeAt(2) drops b.
        list.add(0, "z"); list.removeAt(2)
        assertEquals(listOf("z", "a", "c"), shown())
        // Setting index 1 gives z, y, c; moving index 0 to 2 then gives y, c, z.
        list[1] = "y"; list.move(0, 2)
        assertEquals(listOf("y", "c", "z"), shown())
        list.addData(listOf("n"), true) // dirty: replaced
        assertEquals(listOf("n"), shown())
        // clear reaches the adapter too: no rows remain.
        list.clear()
        assertEquals(emptyList<String>(), shown())
    }
}
