// Stand-in for LoadSir's com.kingja.loadsir.core (not served): swaps the target's content (an Activity's or a ViewGroup's children, or a wrapped View) for the callback views.
package com.kingja.loadsir.core

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.kingja.loadsir.callback.Callback

fun interface Transport {
    fun order(context: Context, view: View)
}

class LoadSir private constructor(private val callbacks: List<Callback>) {
    fun register(target: Any?, onReloadListener: Callback.OnReloadListener): LoadService<Any> =
        LoadService(target, onReloadListener, callbacks)

    class Builder {
        private val callbacks = ArrayList<Callback>()
        fun addCallback(callback: Callback) = apply { callbacks.add(callback) }
        fun build() = LoadSir(ArrayList(callbacks))
    }
}

class LoadService<T> internal constructor(target: Any?, private val listener: Callback.OnReloadListener, list: List<Callback>) {
    private val callbacks: Map<Class<*>, Callback> = list.associateBy { it.javaClass }
    private val views = HashMap<Class<*>, View>()
    // A ViewGroup target (an Activity's content too) keeps its place, so a parent that measures it by reference
    // (SmartRefreshLayout) still does: the callback views go inside it, over its own children.
    private val loadLayout: ViewGroup = when (target) {
        is Activity -> target.findViewById(android.R.id.content)!!
        is ViewGroup -> target
        is View -> wrap(target)
        else -> throw IllegalArgumentException("LoadSir target must be an Activity or a View: $target")
    }
    /**
     * Children added to the target after register are not hidden by a callback, whereas LoadSir
     * hides the whole wrapped target.
     */
    private val success: List<View> = (0 until loadLayout.childCount).map { loadLayout.getChildAt(it) }
    private var current: View? = null

    private fun wrap(view: View): ViewGroup {
        val box = FrameLayout(view.context)
        val parent = view.parent as ViewGroup?
        val index = parent?.indexOfChild(view) ?: 0
        val lp = view.layoutParams ?: FrameLayout.LayoutParams(-1, -1)
        parent?.removeViewAt(index)
        box.addView(view, FrameLayout.LayoutParams(-1, -1))
        parent?.addView(box, index, lp)
        return box
    }

    private fun viewOf(cls: Class<out Callback>): View {
        val cb = callbacks[cls] ?: throw IllegalArgumentException("${cls.name} was not added to LoadSir.Builder")
        // A click on a callback view always reaches the reload listener, whereas LoadSir first
        // lets the Callback's onReloadEvent consume it.
        return views.getOrPut(cls) { cb.createView(loadLayout.context).also { v -> v.setOnClickListener { listener.onReload(it) } } }
    }

    fun showCallback(cls: Class<out Callback>): LoadService<T> = apply {
        val v = viewOf(cls)
        if (current !== v) {
            current?.let { loadLayout.removeView(it) }
            loadLayout.addView(v, FrameLayout.LayoutParams(-1, -1))
            current = v
        }
        val shown = if (callbacks.getValue(cls).getSuccessVisible()) View.VISIBLE else View.GONE
        success.forEach { it.visibility = shown }
    }

    fun showSuccess(): LoadService<T> = apply {
        current?.let { loadLayout.removeView(it) }
        current = null
        success.forEach { it.visibility = View.VISIBLE }
    }

    fun setCallBack(cls: Class<out Callback>, transport: Transport): LoadService<T> = apply {
        transport.order(loadLayout.context, viewOf(cls))
    }
}
