/*
 * Supplies the TextView rows for a wheel. create builds each row in the unselected style.
 * updateState then makes a row bold in textColorSelect when its position equals the selected one,
 * and sets it back to normal weight and colour otherwise.
 */
package com.syvato.commonlib.widget.picker.wheel

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView

class HNormalItemItemCreate(
        private val textSizeMax: Float = 24f,
        private val textColorNormal: Int = Color.BLACK,
        private val textColorSelect: Int = Color.RED
) :
        IHItemCreator {

    override fun create(context: Context, currentPos: Int, position: Int): TextView {
        val item = TextView(context)
        item.setTextColor(textColorNormal)
        item.gravity = Gravity.CENTER
        // The textSize setter reads the value as scaled pixels, so the default of 24 means 24sp.
        item.textSize = textSizeMax
        // A single line with an end ellipsis stops a long label from making the row taller.
        item.setLines(1)
        item.ellipsize = TextUtils.TruncateAt.END

        return item
    }

    override fun updateState(selectedPos: Int, position: Int, child: TextView) {
        // Both branches set the typeface and the colour, so a row that was selected before is
        // fully reset when the selection moves.
        if (selectedPos == position) {
            child.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
            child.setTextColor(textColorSelect)
        } else {
            child.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
            child.setTextColor(textColorNormal)
        }
    }

    override fun getItemString(selectedPos: Int, position: Int): CharSequence {
        return ""
    }
}
