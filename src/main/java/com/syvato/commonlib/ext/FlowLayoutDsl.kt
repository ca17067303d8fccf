/*
 * Fills a FlowLayout with one text child per mark and hides the layout when there are none. The
 * `BaseMark` overload turns each mark into its name, using "" for a null name, and passes the list
 * to the String overload without a click handler. The String overload reuses the children that
 * already exist and inflates new ones only for extra marks.
 */
package com.syvato.commonlib.ext

import android.view.View
import android.widget.TextView
import com.syvato.commonlib.model.BaseMark
import com.syvato.commonlib.widget.flow.FlowLayout

fun FlowLayout.setMarksView(marks: List<BaseMark>?, resource: Int) {
    if (marks == null || marks.isEmpty()) {
        removeAllViews()
        visibility = View.GONE
    } else {
        val markList = mutableListOf<String>()
        marks.forEach {
            markList.add(it.name ?: "")
        }
        setMarksView(markList, resource)
    }
}

/**
 * Every child, and the root of `resource`, must be a TextView, or the casts below throw.
 */
fun FlowLayout.setMarksView(
    marks: List<String>?,
    resource: Int,
    onClick: ((Int) -> Unit)? = null
) {
    if (marks == null || marks.isEmpty()) {
        removeAllViews()
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        // This is the child count before any change. Inside the loop, `this.childCount` is read
        // again to find the child that was just inflated.
        val childCount = childCount
        val markCount = marks.size
        if (childCount > markCount) {
            // Example: 5 children and 3 marks removes 2 views, starting at index 3.
            removeViews(markCount, childCount - markCount)
        }
        for (i in 0 until markCount) {
            var markView: TextView? = null
            if (childCount > i) {
                markView = getChildAt(i) as TextView
            }
            if (markView == null) {
                // Inflating with this layout as root attaches the new view at the end, so it is
                // the last child. Example: 2 children and 4 marks reuses indexes 0 and 1 and
                // inflates indexes 2 and 3.
                View.inflate(context, resource, this@setMarksView)
                markView = getChildAt(this.childCount - 1) as TextView
            }
            markView!!.visibility = View.VISIBLE
            markView.text = marks[i]
            // The listener gets the mark's index in `marks` and is replaced on each call, so
            // reused views don't keep stale handlers.
            markView.setOnClickListener {
                onClick?.invoke(i)
            }
        }
    }
}
