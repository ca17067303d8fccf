/*
 * Pairs a menu icon view and label view with normal and selected drawables and colours, so one
 * call switches the whole entry's look.
 */
package com.syvato.user.model

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.syvato.commonlib.adapter.color
import com.syvato.user.R

data class HomeMenu(
    var image: ImageView,
    var text: TextView,
    var icon: Drawable?,
    var iconSelect: Drawable?,
    var textColor: Int = color(R.color.colorPrimaryText),
    var textSelectColor: Int = color(R.color.colorPrimary)
) {
    /**
     * Call with true for the chosen entry and false for the others; a null drawable clears the
     * image.
     */
    fun setMenu(isSelected: Boolean) {
        if (isSelected) {
            image.setImageDrawable(iconSelect)
            text.setTextColor(textSelectColor)
        } else {
            image.setImageDrawable(icon)
            text.setTextColor(textColor)
        }
    }
}
