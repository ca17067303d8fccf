/*
 * A dialog showing transfer progress: a title, a percent bar, and a row with the file count on the
 * left and the byte counts on the right. Each setter stores one number, and then refresh
 * recomputes all three views from the four stored numbers, so setters may come in any order.
 * onMain does this on the main thread: right away if already there, or else posted through
 * handler.
 */
package com.common.download.progress

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StyleRes

/**
 * Upload/download progress: title, bar of transferred/total bytes, "current/total" file count.
 * The setters may be called from any thread; views are updated on the main thread.
 */
class HorizontalProgressDialog(context: Context, @StyleRes theme: Int) : Dialog(context, theme) {
    private val handler = Handler(Looper.getMainLooper())
    private val titleView = TextView(context).apply { textSize = 15f; setTextColor(Color.parseColor("#333333")) }
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
    private val countView = TextView(context).apply { textSize = 12f; setTextColor(Color.GRAY) }
    private val sizeView = TextView(context).apply { textSize = 12f; setTextColor(Color.GRAY); gravity = Gravity.END }
    /**
     * These four numbers are written only inside onMain blocks, so only the main thread touches
     * them.
     */
    private var totalCount = 0
    private var currentIndex = 0
    private var contentLength = 0L
    private var transBytes = 0L

    init {
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = pad / 2f }
            addView(titleView)
            addView(progressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(LinearLayout(context).apply {
                addView(countView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(sizeView)
            })
        })
        // The width is 80% of the screen width; the height follows the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setTotalCount(count: Int) = onMain { totalCount = count }

    fun setCurrentIndex(index: Int) = onMain { currentIndex = index }

    fun setContentLength(length: Long) = onMain { contentLength = length }

    fun setTransBytes(bytes: Long) = onMain { transBytes = bytes }

    override fun setTitle(title: CharSequence?) {
        onMain {
            super.setTitle(title)
            titleView.text = title
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
            refresh()
        } else handler.post { block(); refresh() }
    }

    private fun refresh() {
        // Shown only for more than one file; an index of 0 is shown as 1, so 0 of 3 reads 1/3.
        countView.text = if (totalCount > 1) "${currentIndex.coerceAtLeast(1)}/$totalCount" else ""
        // Multiplies before dividing, in Long: 512000 of 2048000 bytes gives 51200000 / 2048000 =
        // 25; an unknown or zero length shows 0.
        progressBar.progress = if (contentLength > 0) (transBytes * 100 / contentLength).toInt() else 0
        sizeView.text = if (contentLength > 0)
            "${Formatter.formatFileSize(context, transBytes)}/${Formatter.formatFileSize(context, contentLength)}" else ""
    }
}
