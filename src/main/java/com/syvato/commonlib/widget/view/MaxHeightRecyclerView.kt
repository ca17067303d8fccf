/*
 * A RecyclerView whose measured height is capped at maxHeight pixels while maxHeight is positive.
 */
package com.syvato.commonlib.widget.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** RecyclerView no taller than maxHeight px (0: no cap). */
open class MaxHeightRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // An AT_MOST spec lets the list shrink to its content but not grow past the cap, and it
        // replaces the parent's height spec entirely.
        super.onMeasure(
            widthSpec,
            if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec
        )
    }
}
