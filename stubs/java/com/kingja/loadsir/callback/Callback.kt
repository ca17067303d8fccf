// Stand-in for LoadSir's com.kingja.loadsir.callback (not served): a Callback gives the layout shown in place of the page content.
package com.kingja.loadsir.callback

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

abstract class Callback {
    protected abstract fun onCreateView(): Int
    protected open fun onBuildView(context: Context): View? = null
    open fun getSuccessVisible(): Boolean = false
    internal fun createView(context: Context): View =
        onBuildView(context) ?: LayoutInflater.from(context).inflate(onCreateView(), null)

    fun interface OnReloadListener {
        fun onReload(v: View)
    }
}

class ProgressCallback private constructor(private val title: String?) : Callback() {
    override fun onCreateView() = 0
    override fun onBuildView(context: Context): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        // Opaque like the page, so a layer beside the content covers it.
        background = context.obtainStyledAttributes(intArrayOf(android.R.attr.windowBackground)).run { getDrawable(0).also { recycle() } }
        addView(ProgressBar(context))
        if (!title.isNullOrEmpty()) addView(TextView(context).also { it.text = title })
    }

    class Builder {
        private var title: String? = null
        fun setTitle(title: String?) = apply { this.title = title }
        fun build() = ProgressCallback(title)
    }
}
