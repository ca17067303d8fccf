/*
 * A spinner dialog with a centred white percentage text laid over it.
 */
package com.common.download.progress

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StyleRes

/**
 * Small round spinner with the percentage (0..100) in its middle.
 */
class RoundProgressDialog(context: Context, @StyleRes theme: Int) : Dialog(context, theme) {
    private val percentView = TextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }

    init {
        setContentView(FrameLayout(context).apply {
            addView(ProgressBar(context))
            addView(percentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        })
    }

    fun setProgress(progress: Long) {
        // Posting to the view lets callers on any thread set the number. It is shown as given with
        // a percent sign, so values outside 0..100 are not clamped.
        percentView.post { percentView.text = "$progress%" }
    }
}
