// Stand-in for LoadSir's com.kingja.loadsir.core (not served): wraps the target (an Activity's content or a View) and swaps in the callback views.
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
    private val success: View = when (target) {
        is Activity -> target.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        is View -> target
        else -> throw IllegalArgumentException("LoadSir target must be an Activity or a View: $target")
    }
    val loadLayout = FrameLayout(success.context)
    private var current: View? = null

    init {
        val parent = success.parent as ViewGroup?
        val index = parent?.indexOfChild(success) ?: 0
        val lp = success.layoutParams ?: FrameLayout.LayoutParams(-1, -1)
        parent?.removeViewAt(index)
        loadLayout.addView(success, FrameLayout.LayoutParams(-1, -1))
        parent?.addView(loadLayout, index, lp)
    }

    private fun viewOf(cls: Class<out Callback>): View {
        val cb = callbacks[cls] ?: throw IllegalArgumentException("${cls.name} was not added to LoadSir.Builder")
        return views.getOrPut(cls) { cb.createView(loadLayout.context).also { v -> v.setOnClickListener { listener.onReload(it) } } }
    }

    fun showCallback(cls: Class<out Callback>): LoadService<T> = apply {
        val v = viewOf(cls)
        if (current !== v) {
            current?.let { loadLayout.removeView(it) }
            loadLayout.addView(v, FrameLayout.LayoutParams(-1, -1))
            current = v
        }
        success.visibility = if (callbacks.getValue(cls).getSuccessVisible()) View.VISIBLE else View.INVISIBLE
    }

    fun showSuccess(): LoadService<T> = apply {
        current?.let { loadLayout.removeView(it) }
        current = null
        success.visibility = View.VISIBLE
    }

    fun setCallBack(cls: Class<out Callback>, transport: Transport): LoadService<T> = apply {
        transport.order(loadLayout.context, viewOf(cls))
    }
}
