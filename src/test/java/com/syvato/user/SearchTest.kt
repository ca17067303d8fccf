/*
 * Drives the search screen against the in-process Backend server. Each test signs in, opens search
 * from the main screen, submits a query with the keyboard's search action, and then reads three
 * things back: the history chips, the fragment tagged resultTag, and the product and brand lists
 * inside it. The server is reset before each test, but Cache is not, so the history test clears
 * searchHistory itself. Expected product titles are computed from the server's goods rather than
 * written out, so they follow whatever the store holds.
 */
package com.syvato.user

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.syvato.commonlib.utils.Cache
import com.syvato.user.host.AppTestRunner
import com.syvato.user.host.Backend
import com.syvato.user.main.product.factory.FactoryProductActivity
import com.syvato.user.main.search.SearchActivity
import com.syvato.user.main.search.SearchResultFactoryFragment
import com.syvato.user.main.search.SearchResultFragment
import com.syvato.user.main.search.SearchResultProductFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class SearchTest {
    @Before
    fun reset() = Backend.server.reset()

    /**
     * Signs in with the first account and taps the main screen's search bar; the cast fails unless
     * the next started screen is a SearchActivity.
     */
    private fun openSearch(): SearchActivity {
        val main = signIn("13800000001")
        main.findViewById<View>(R.id.llySearch).performClick()
        return (nextActivity() as SearchActivity)
    }

    /**
     * Fires IME_ACTION_SEARCH directly on the EditText, which is the path a keyboard's search key
     * takes; settle() then lets the request finish before callers read results.
     */
    private fun search(s: Activity, text: String) {
        s.findViewById<EditText>(R.id.editSearch).apply { setText(text); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        settle()
    }

    /**
     * A hidden chip container reads as an empty list, so a hidden history and an empty one look
     * the same; every child is cast to TextView.
     */
    private fun chips(s: Activity): List<String> = s.findViewById<ViewGroup>(R.id.flowView).let { f ->
        if (!f.isShown) emptyList() else (0 until f.childCount).map { (f.getChildAt(it) as TextView).text.toString() }
    }

    /**
     * Null until a search has added the result fragment; the history test expects it still null
     * after an empty query.
     */
    private fun result(s: FragmentActivity) = s.supportFragmentManager.findFragmentByTag("resultTag") as SearchResultFragment?

    private fun titles(rv: RecyclerView): List<String> {
        // Without a measure and layout pass, RecyclerView binds no view holders and
        // findViewHolderForAdapterPosition returns null; the 4000 px square decides how many rows
        // get bound.
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY).let { rv.measure(it, it); rv.layout(0, 0, 4000, 4000) }
        // mapNotNull drops any position without a bound holder or without a tvName view, so a
        // footer row adds no title.
        return (0 until rv.adapter!!.itemCount).mapNotNull { rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tvName)?.text?.toString() }
    }

    /**
     * Re-parses each goods entry from its string form. An entry is kept when its status is missing
     * or 1 and its _cat is not 0. It then matches when its title plus its manufacturer entry
     * (looked up by _m), lowercased, contains k. Only that combined text is lowercased, so k must
     * already be lowercase; for example, the query BAIHE is checked here as baihe.
     */
    private fun goodsMatching(k: String) = (Backend.server.store().goods as Map<*, *>).values.map { JsonParser.parseString(it.toString()).asJsonObject }
        .filter { (it.get("status")?.asInt ?: 1) == 1 && it.get("_cat").asInt != 0 }
        .filter { g -> (g.get("title").asString + " " + (Backend.server.store().manufacturers as Map<*, *>)[g.get("_m").asLong].toString()).lowercase().contains(k) }
        .map { it.get("title").asString }

    /**
     * Used only as the fallback actual value when emptyHint is missing, so the failed assertion
     * prints the window's view tree with quoted texts.
     */
    private fun dump(v: View): String = if (v is ViewGroup) "${v.javaClass.simpleName}(${(0 until v.childCount).joinToString { dump(v.getChildAt(it)) }})" else if (v is TextView) "'${v.text}'" else v.javaClass.simpleName

    @Test
    fun historyChipsNewestFirstWithoutRepeatsAndKept() {
        Cache.put("searchHistory", "") // the Cache stand-in outlives a test in this JVM
        val s = openSearch()
        assertEquals("安康汇\n优质独家产品控销平台", s.findViewById<TextView>(R.id.emptyHint)?.text?.toString() ?: dump(s.window.decorView))
        assertTrue(s.findViewById<ImageView>(R.id.emptyLogo).drawable is BitmapDrawable) // the logo is art: an image
        // An empty query must not add the result fragment.
        search(s, "")
        assertNull(result(s))
        // The first keyword is searched twice, with cancel after each search so the chips show
        // again. The expected list then has two entries with the repeat at the front: newest
        // first, no duplicates.
        for (k in listOf("阿莫西林", "口罩", "阿莫西林")) { search(s, k); s.findViewById<View>(R.id.tvCancel).performClick(); settle() }
        assertEquals(listOf("阿莫西林", "口罩"), chips(s))
        assertTrue(result(s)!!.isHidden)
        // Tapping a chip puts its text in the box and shows the results again.
        findText(s.findViewById(R.id.flowView), "口罩")!!.performClick(); settle()
        assertEquals("口罩", s.findViewById<EditText>(R.id.editSearch).text.toString())
        assertFalse(result(s)!!.isHidden)
        // Seeds 30 entries, k1 to k30, in the JSON shape the screen reads, then builds a fresh
        // SearchActivity so it loads them.
        Cache.put("searchHistory", "[" + (1..30).joinToString(",") { "{\"text\":\"k$it\"}" } + "]")
        val again = org.robolectric.Robolectric.buildActivity(SearchActivity::class.java).setup().get().also { settle() }
        search(again, "new"); again.findViewById<View>(R.id.tvCancel).performClick(); settle()
        // One new search gives new followed by k1 to k29: the newest goes first and the oldest,
        // k30, drops off, leaving 30 entries.
        assertEquals(listOf("new") + (1..29).map { "k$it" }, chips(again))
    }

    @Test
    fun productAndBrandResultsCaseInsensitiveAndEmpty() {
        val s = openSearch()
        search(s, "BAIHE")
        val tabs = result(s)!!
        assertNotNull(findText(tabs.requireView(), "好产品")); assertNotNull(findText(tabs.requireView(), "好品牌"))
        // The product and brand lists are child fragments of the result fragment, found by type,
        // and the later searches reuse these same instances.
        val products = tabs.childFragmentManager.fragments.first { it is SearchResultProductFragment }
        assertEquals(goodsMatching("baihe"), titles(products.requireView().findViewById(R.id.recyclerview)))
        search(s, "amoxi")
        // A partial Latin prefix in any case matches the one product whose title contains it.
        assertEquals(listOf("Amoxicillin 阿莫西林胶囊"), titles(products.requireView().findViewById(R.id.recyclerview)))
        search(s, "lvkang")
        // tapItem climbs from the tab label to its first ancestor with a click listener.
        tapItem(tabs.requireView(), "好品牌")
        val brands = tabs.childFragmentManager.fragments.first { it is SearchResultFactoryFragment }
        val rv = brands.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Called only for its layout pass, so view holders exist before the rows are counted and
        // clicked.
        titles(rv)
        assertEquals(1 + 1, rv.adapter!!.itemCount) // one brand and the list footer
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); settle()
        assertEquals("Lvkang 绿康制药", (nextActivity() as FactoryProductActivity).title)
        // A query that matches nothing must make both lists show the no-data text.
        search(s, "不存在的药")
        assertNotNull(findText(brands.requireView(), "暂无数据"))
        assertNotNull(findText(products.requireView(), "暂无数据"))
    }
}
