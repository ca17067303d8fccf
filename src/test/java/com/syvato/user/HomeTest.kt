/*
 * Drives the home screen against the backend, whose store is reset before each test, and checks
 * the feed cells and paging, the shop card, brand paging, cell jumps, category search and the VIP
 * zone. Each test signs in through openHome and finds lists by view id. It builds rows on demand
 * with row, which lays a list out when needed, and follows each jump with next, which asserts the
 * type of the activity started next. Expected titles are derived from the store through goods, so
 * entity edits made by set before a screen loads or refreshes are part of what the screen must
 * show.
 */
package com.syvato.user

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvato.commonlib.widget.swipe.SwipeView
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.home.HomeFactoryFragment
import com.syvato.user.main.home.HomeFragment
import com.syvato.user.main.home.HomeProductFragment
import com.syvato.user.main.home.vh.HomeProductVH
import com.syvato.user.main.mine.manage.document.DocumentManageActivity
import com.syvato.user.main.product.CategoryProductActivity
import com.syvato.user.main.product.ProductDetailActivity
import com.syvato.user.main.product.factory.FactoryProductActivity
import com.syvato.user.main.product.vip.VipProductListActivity
import com.syvato.user.main.product.vip.vh.VipProductVH
import com.syvato.user.vip.VipMarketingActivity
import com.syvato.user.main.order.VipOrderConfirmActivity
import com.syvato.user.webview.CommonWebActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class HomeTest {
    /**
     * Resetting before every test keeps edits made by one test, such as a retitled good or added
     * brands, out of the next.
     */
    @Before
    fun reset() = Backend.server.reset()

    /**
     * Walks the tree depth-first and appends into one shared list, so labels come back in layout
     * order; a hidden view is skipped together with all its children.
     */
    private fun texts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (v.visibility != View.VISIBLE) return out
        if (v is TextView && v.text.isNotEmpty()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /**
     * Signs in as the fixed test customer; first throws if no HomeFragment is attached to the main
     * activity.
     */
    private fun openHome(): Pair<FragmentActivity, HomeFragment> {
        val main = signIn("13800000001") as FragmentActivity
        return main to main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    /**
     * The product tab is a child of HomeFragment, so it is looked up in the child fragment
     * manager, not the activity's.
     */
    private val HomeFragment.product get() = childFragmentManager.fragments.first { it is HomeProductFragment } as HomeProductFragment

    /**
     * Screens differ in the case of their list id, so the camel-case id is tried first and the
     * lower-case one second.
     */
    private fun list(root: View) = root.findViewById<RecyclerView>(R.id.recyclerView) ?: root.findViewById(R.id.recyclerview)

    /**
     * Scrolls and lets the looper run, forces a 2000 by 2000 layout when the list was not laid
     * out, and fails with the position when the holder still is not bound.
     */
    private fun row(rv: RecyclerView, pos: Int): RecyclerView.ViewHolder {
        rv.scrollToPosition(pos); settle(300)
        // Lists under a SmartRefreshLayout whose content LoadSir wrapped are never laid out by it: lay them out here.
        if (rv.height == 0 || rv.isLayoutRequested) View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY).let { rv.measure(it, it); rv.layout(0, 0, 2000, 2000) }
        return rv.findViewHolderForAdapterPosition(pos) ?: error("no row $pos")
    }

    /**
     * Binds every adapter position through row and reads its tvName; positions without that view,
     * such as a load-more footer, drop out through mapNotNull, so the result compares directly
     * with goods().
     */
    private fun titles(rv: RecyclerView) = (0 until rv.adapter!!.itemCount).mapNotNull { p ->
        row(rv, p).itemView.findViewById<TextView>(R.id.tvName)?.text?.toString()
    }

    /**
     * Settles first so pending starts are recorded; the failure message names both the wanted
     * class and what came instead.
     */
    private inline fun <reified T : Activity> next(): T = settle().let { nextActivity() }.let { assertTrue("${T::class.simpleName} <- $it", it is T); it as T }

    /**
     * Fires the search action as the keyboard would, so the screen's editor-action listener runs
     * the query before settle waits for the reply.
     */
    private fun search(edit: EditText, text: String) {
        edit.setText(text); edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH); settle()
    }

    // The server's Gson objects come from another class loader: read them as text, write them by reflection.
    private fun json(o: Any?): JsonObject = JsonParser.parseString(o.toString()).asJsonObject
    /**
     * Numbers go through addProperty(String, Number) and everything else through the String
     * overload, so a Long id stays numeric in the entity's JSON.
     */
    private fun set(o: Any?, k: String, v: Any) { o!!.javaClass.getMethod("addProperty", String::class.java, if (v is Number) Number::class.java else String::class.java).invoke(o, k, v) }
    /**
     * Elvis binds before ==, so a good with no status counts as status 1 and is kept when where
     * accepts it; the titles keep the store map's order, which is the order lists are expected to
     * show.
     */
    private fun goods(where: (JsonObject) -> Boolean) = Backend.server.store().goods.values.map(::json)
        .filter { it.get("status")?.asInt ?: 1 == 1 && where(it) }.map { it.get("title").asString }

    @Test
    fun homeFeedShowsCellsThenPagedProductsAndRefreshes() {
        val (main, home) = openHome()
        val root = main.window.decorView
        assertNotNull(findText(root, "好产品")); assertNotNull(findText(root, "好品牌"))
        val rv = list(home.product.requireView())
        // Positions 0 to 5 are the six fixed cells and 6 is the first product, which is why every
        // count and product position below adds 6.
        val kinds = (0..6).map { row(rv, it).javaClass.simpleName }
        assertEquals(listOf("HomePageBannerVH", "HomePageMenuVH", "HomePageEmptyLineVH", "HomePagePosterMenuVH",
            "HomePagePosterVH", "HomePageImageLineVH", "HomeProductVH"), kinds)
        assertEquals(listOf("感冒用药", "消化用药", "滋补保健", "医疗器械", "会员专区"), texts(row(rv, 1).itemView))
        assertEquals(View.GONE, home.product.requireView().findViewById<View>(R.id.clShopStatus).visibility)
        val all = goods { true }
        // The first page holds 20 goods: 6 cells + 20 products + 1 load-more footer = 27 items.
        assertEquals(6 + 20 + 1, rv.adapter!!.itemCount)
        // Binding position 26, the footer, requests the next page; once it arrives every listed
        // good is in the adapter.
        row(rv, 26); settle()
        assertEquals(6 + all.size + 1, rv.adapter!!.itemCount)
        // A good's row is its index among the store's goods offset by the 6 cells; the member-only
        // good must use the VIP holder and show its member price.
        val vip = row(rv, 6 + all.indexOf("会员专享 安宫牛黄丸"))
        assertTrue(vip is VipProductVH)
        assertTrue(texts(vip.itemView).any { it.startsWith("会员价¥299") })
        assertTrue(row(rv, 6) is HomeProductVH)
        set(Backend.server.store().goods[1001L], "title", "阿莫西林胶囊（新包装）")
        // Good 1001 was retitled only in the store, so the list can show it only after a refresh;
        // the refresh drops back to a 20-item first page, and the first product row carries the
        // new title.
        home.getRefreshView()!!.autoRefresh(); settle(3000)
        assertEquals(6 + 20 + 1, rv.adapter!!.itemCount)
        assertEquals("阿莫西林胶囊（新包装）", row(rv, 6).itemView.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun shopQualificationCardOpensDocuments() {
        set(Backend.server.store().shops[101L], "status", 3)
        // Shop 101 was set to status 3 before sign-in, so the home screen loads with the
        // qualification card visible; the feed test asserts it is GONE otherwise.
        val (_, home) = openHome()
        val card = home.product.requireView().findViewById<View>(R.id.clShopStatus)
        assertEquals(View.VISIBLE, card.visibility)
        card.performClick()
        next<DocumentManageActivity>()
    }

    @Test
    fun brandsPageByPageAndABrandOpensItsProducts() {
        // The manufacturers map is cast to a mutable map so copies can be added to it.
        @Suppress("UNCHECKED_CAST") val brands = Backend.server.store().manufacturers as MutableMap<Long, Any>
        // Adds 20 brands with ids 101 to 120, each a deep copy of brand 3 with its own id and
        // name, so the list needs more than one page.
        for (i in 1..20) brands[100L + i] = brands[3L]!!.javaClass.getMethod("deepCopy").invoke(brands[3L])!!.also {
            set(it, "id", 100L + i); set(it, "name", "Brand $i")
        }
        val (main, home) = openHome()
        tapItem(main.window.decorView, "好品牌")
        val factory = home.childFragmentManager.fragments.first { it is HomeFactoryFragment }
        val rv = list(factory.requireView())
        // The first page shows 20 brands plus the footer.
        assertEquals(20 + 1, rv.adapter!!.itemCount)
        // Binding the footer loads the next page, bringing the total to 23 brands plus the footer.
        row(rv, 20); settle()
        assertEquals(23 + 1, rv.adapter!!.itemCount)
        row(rv, 0).itemView.performClick()
        val brand = next<FactoryProductActivity>()
        assertEquals("Lvkang 绿康制药", brand.title)
        val cover = brand.findViewById<View>(R.id.ivCover)
        // The cover keeps a 400:750 height-to-width ratio in integer pixels; a 1080 px wide screen
        // gives 1080 × 400 / 750 = 576.
        assertEquals(brand.resources.displayMetrics.widthPixels * 400 / 750, cover.layoutParams.height)
        // The brand screen lists the store's goods whose _m is 1 and that have no isMember field,
        // in store order.
        assertEquals(goods { it.get("_m").asLong == 1L && it.get("isMember") == null }, titles(list(brand.window.decorView)))
    }

    @Test
    fun cellJumpsAndProductCardOpenTheirScreens() {
        val (main, home) = openHome()
        val rv = list(home.product.requireView())
        // Row 4 is the poster cell; its poster opens the detail of good 1003.
        row(rv, 4).itemView.findViewById<View>(R.id.ivPoster).performClick()
        assertEquals(1003L, next<ProductDetailActivity>().intent.getLongExtra("id", 0))
        // Each label in the menu row opens its own screen; these two reach the VIP list and a
        // category list.
        tapItem(row(rv, 1).itemView, "会员专区")
        next<VipProductListActivity>()
        tapItem(row(rv, 1).itemView, "感冒用药")
        next<CategoryProductActivity>()
        // The banner wraps a ViewPager2, found by findPager; its first child is the RecyclerView
        // that holds the bound pages.
        val swipe = row(rv, 0).itemView.findViewById<SwipeView>(R.id.swiperView)
        swipe.setCurrentItem(2, false); settle(200)
        val pager = findPager(swipe)!!
        val pages = (pager.getChildAt(0) as RecyclerView)
        // Real index 2 is the third page of the middle band.
        pages.findViewHolderForAdapterPosition(pager.adapter!!.itemCount / 3 + 2)!!.itemView.findViewWithTag<View>(1000).performClick()
        // The clicked banner image jumps to a web page whose path ends in the service agreement
        // file.
        assertTrue(next<CommonWebActivity>().intent.getStringExtra("urlPath")!!.endsWith("serviceAgreement.html"))
        // Row 7 is the second product row, which opens good 1002.
        row(rv, 7).itemView.performClick()
        assertEquals(1002L, next<ProductDetailActivity>().intent.getLongExtra("id", 0))
    }

    /**
     * Depth-first search for the first ViewPager2 at or under v; returns null when there is none.
     */
    private fun findPager(v: View): ViewPager2? = v as? ViewPager2
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findPager(g.getChildAt(it)) } }

    @Test
    fun categoryListFiltersByKeywordAndClears() {
        val (_, home) = openHome()
        tapItem(row(list(home.product.requireView()), 1).itemView, "感冒用药")
        val cat = next<CategoryProductActivity>()
        assertEquals("感冒用药", cat.title)
        val rv = list(cat.window.decorView)
        // The category is the set of goods whose _cat is 1, expected in store order.
        val cold = goods { it.get("_cat").asLong == 1L }
        assertEquals(cold, titles(rv))
        val edit = cat.findViewById<EditText>(R.id.editSearch)
        // An upper-case keyword must still find the one good whose title is in mixed case, so the
        // match ignores case.
        search(edit, "AMOXI")
        assertEquals(listOf("Amoxicillin 阿莫西林胶囊"), titles(rv))
        search(edit, "维生素")
        // A keyword with no match leaves the empty-state text on screen.
        assertNotNull(findText(cat.window.decorView, "暂无数据"))
        // The field is given a 600 px width so the touch at x 599 lands on its right edge; that
        // ACTION_UP empties the keyword, and the full category list returns.
        edit.measure(0, 0); edit.layout(0, 0, 600, 80)
        val t = SystemClock.uptimeMillis()
        edit.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 599f, 40f, 0))
        settle()
        assertEquals("", edit.text.toString())
        assertEquals(cold, titles(rv))
    }

    @Test
    fun vipZoneTabsAndMarketing() {
        set(Backend.server.store().customers[1L], "isHideMember", 1)
        // Customer 1 has isHideMember set to 1 before sign-in, and the VIP zone is then opened
        // from the menu row.
        val (_, home) = openHome()
        tapItem(row(list(home.product.requireView()), 1).itemView, "会员专区")
        val vip = next<VipProductListActivity>()
        val root = vip.window.decorView
        assertNotNull(findText(root, "会员精选"))
        assertEquals(listOf("会员专享 安宫牛黄丸"), titles(list(root)))
        // Each tab lists only its own member goods: one good under the first tab and a different
        // one under the second.
        tapItem(root, "会员特惠")
        assertEquals(listOf("会员专享 冬虫夏草"), titles(list(root)))
        row(list(root), 0).itemView.performClick()
        val detail = next<ProductDetailActivity>()
        // A member good's detail shows the VIP block, whose buy button opens the marketing screen.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.clVip).visibility)
        detail.findViewById<View>(R.id.tvBuyVip).performClick()
        val marketing = next<VipMarketingActivity>()
        val action = marketing.findViewById<TextView>(R.id.btnAction)
        assertEquals("¥399/年，点击办理", action.text.toString())
        assertEquals(2, list(marketing.window.decorView).adapter!!.itemCount)
        // The marketing action leads on to the VIP order confirmation.
        action.performClick()
        next<VipOrderConfirmActivity>()
    }
}
