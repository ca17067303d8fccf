/*
 * Shows a spinner above an optional white message, inside a translucent black rounded box with a
 * minimum width of 100 in getDp units; the content view is built in onCreate.
 */
package com.syvato.commonlib.widget.dialog.progress

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import com.syvato.commonlib.ext.getDp

/** Spinner with an optional message under it. */
class ProgressDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    /**
     * The view is created with the dialog rather than in onCreate, so setMessage can be called
     * before the dialog is first shown and the text is kept.
     */
    private val tvMessage = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
        isVisible = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            minimumWidth = getDp(100)
            setPadding(getDp(20), getDp(16), getDp(20), getDp(16))
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#B3000000"))
                cornerRadius = getDp(8).toFloat()
            }
            addView(ProgressBar(context))
            addView(tvMessage)
        })
    }

    fun setMessage(msg: CharSequence?) {
        tvMessage.text = msg
        // Null or empty text hides the line, so the box shrinks to the spinner alone.
        tvMessage.isVisible = !msg.isNullOrEmpty()
    }
}
