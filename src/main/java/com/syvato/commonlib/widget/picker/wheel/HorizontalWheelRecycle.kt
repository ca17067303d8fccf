package com.syvato.commonlib.widget.picker.wheel

import android.widget.LinearLayout
import android.widget.TextView

/** Keeps the item views HorizontalWheelView scrolls out of range, for reuse. */
class HorizontalWheelRecycle(@Suppress("UNUSED_PARAMETER") wheel: HorizontalWheelView) {
    private val items = mutableListOf<TextView>()

    /** Removes the children outside range and returns the index of the new first child. */
    fun recycleItems(layout: LinearLayout, firstItem: Int, range: ItemsRange): Int {
        var first = firstItem
        var index = firstItem
        var i = 0
        while (i < layout.childCount) {
            if (index !in range) {
                (layout.getChildAt(i) as? TextView)?.let { items.add(it) }
                layout.removeViewAt(i)
                if (i == 0) first++
            } else {
                i++
            }
            index++
        }
        return first
    }

    fun getItem(): TextView? = items.removeLastOrNull()

    fun clearAll() = items.clear()
}
