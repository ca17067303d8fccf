/*
 * Builds and restyles the rows a wheel draws: create makes a centred one-line TextView that ends
 * in an ellipsis, and updateState switches an existing row between the selected size and colour
 * and the unselected ones.
 */
package com.syvato.commonlib.widget.picker.wheel

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

/** Single-line centred rows: textSizeA sp in grey, textSizeB sp in dark text when selected. */
class NormalItemItemCreate(private val textSizeA: Float, private val textSizeB: Float) : IItemCreator {

    override fun create(context: Context): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setLines(1)
        ellipsize = TextUtils.TruncateAt.END
        textSize = textSizeA
    }

    override fun updateState(select: Boolean, child: TextView?) {
        // A null row is left untouched.
        child ?: return
        child.textSize = if (select) textSizeB else textSizeA
        child.setTextColor(Color.parseColor(if (select) "#333333" else "#999999"))
    }
}
