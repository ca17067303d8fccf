/*
 * Builds the centre dialog views in code: a white rounded column that shows a title and a message
 * only when each is non-empty, the centred TextView used for every label and button, and a button
 * row added under whatever the column already holds.
 */
package com.syvato.commonlib.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.syvato.commonlib.ext.getDp

/** White rounded column with an optional bold title and an optional message, shared by the centre dialogs. */
internal fun centerDialogBody(context: Context, title: CharSequence?, msg: CharSequence?): LinearLayout =
    LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = getDp(12).toFloat()
        }
        if (!title.isNullOrEmpty()) addView(dialogText(context, title, 17f, "#333333").apply {
            typeface = Typeface.DEFAULT_BOLD
            // The bottom padding is 20 only when there is no message; otherwise the message's own
            // top padding of 12 spaces the two.
            setPadding(getDp(20), getDp(20), getDp(20), if (msg.isNullOrEmpty()) getDp(20) else 0)
        })
        if (!msg.isNullOrEmpty()) addView(dialogText(context, msg, 15f, "#333333").apply {
            // The top padding is 28 when the message stands alone and 12 when it sits under a
            // title.
            setPadding(getDp(20), getDp(if (title.isNullOrEmpty()) 28 else 12), getDp(20), getDp(24))
            // LinkMovementMethod lets ClickableSpans in a styled message respond to taps.
            if (msg is Spanned) movementMethod = LinkMovementMethod.getInstance()
        })
    }

internal fun dialogText(context: Context, text: CharSequence?, size: Float, color: String) = TextView(context).apply {
    this.text = text
    textSize = size
    gravity = Gravity.CENTER
    setTextColor(Color.parseColor(color))
}

/** Adds a row of 48dp buttons under a hairline, split by vertical hairlines. */
internal fun LinearLayout.addButtonRow(buttons: List<TextView>) {
    addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) }, LinearLayout.LayoutParams(-1, 1))
    addView(LinearLayout(context).apply {
        buttons.forEachIndexed { i, b ->
            if (i > 0) addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) }, LinearLayout.LayoutParams(1, -1))
            // Width 0 with weight 1 gives each button an equal share of the row.
            addView(b, LinearLayout.LayoutParams(0, getDp(48), 1f))
        }
    })
}
