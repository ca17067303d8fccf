package com.syvato.user

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syvato.user.host.Backend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the checkout and orders tests share: the server's orders, and finding and tapping on their screens. */
abstract class OrderScreens {
    protected val app get() = RuntimeEnvironment.getApplication()
    protected val store get() = Backend.server.store()

    // The server's Gson objects come from another class loader: read them as text, write them by reflection.
    @Suppress("UNCHECKED_CAST")
    protected fun raw(m: Map<*, *>) = m as Map<Any, Any>
    protected fun json(o: Any?): JsonObject = JsonParser.parseString(o.toString()).asJsonObject
    protected fun put(o: Any?, k: String, v: Number) { o!!.javaClass.getMethod("addProperty", String::class.java, Number::class.java).invoke(o, k, v) }
    protected fun orders() = raw(store.orders).values.map(::json)
    protected fun order(id: String) = raw(store.orders)[id]?.let(::json)

    protected fun View.views(): Sequence<View> = sequence {
        yield(this@views)
        if (this@views is ViewGroup) for (i in 0 until childCount) if (getChildAt(i).visibility == View.VISIBLE) yieldAll(getChildAt(i).views())
    }

    protected fun Activity.root() = window.decorView

    /** Lays every list out tall, so all its rows are bound, then finds the visible TextView containing [s]. */
    protected fun View.text(s: String): TextView? {
        views().filterIsInstance<RecyclerView>().filter { it.parent !is ViewPager2 }.toList().forEach {
            it.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY))
            it.layout(0, 0, 1080, 30000)
        }
        return views().filterIsInstance<TextView>().firstOrNull { it.text.contains(s) }
    }
    protected fun View.shows(s: String) = text(s) != null

    /** The list row (RecyclerView child) that shows [s]. */
    protected fun View.row(s: String): View {
        var v: View = text(s) ?: error("no \"$s\" in " + views().filterIsInstance<TextView>().map { it.text }.toList())
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    protected fun View.tap() { performClick(); settle() }

    /** Opens the next started activity and hands back its controller, to pause and resume it. */
    protected fun next(): ActivityController<out Activity> {
        val i = shadowOf(app).nextStartedActivity ?: error("nothing started")
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).setup().also { settle() }
    }

    /** Leaves the app for the payment app and comes back. */
    protected fun ActivityController<out Activity>.payOutside() { pause().stop(); settle(300); restart().start().resume(); settle() }
}
