/*
 * Makes a view holder's item span all lanes of a StaggeredGridLayoutManager. It reuses staggered
 * params, converts other params, or builds defaults from the orientation, then assigns the result
 * back to the item view.
 */
package com.syvato.commonlib.ext

import android.util.Log
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.syvato.commonlib.adapter.cell.BaseViewHolder

/**
 * Set full span for StaggeredGridLayout
 * @param orientation Layout orientation
 */
fun BaseViewHolder<*>.setFullSpan(orientation: Int? = null) {
    var lp = itemView.layoutParams
    lp = when(lp) {
        null -> {
            if(orientation == null) {
                Log.e("ViewHolderExt", "When you see this message, either you want to set a default layoutParams or call the SetFullSpan(orientation) method to tell me about orientation!")
                // Without params or an orientation there is nothing to size defaults from, so full
                // span stays unset.
                return
            } else generateDefaultStaggeredLayoutParams(orientation)
        }
        // Only the staggered type has isFullSpan, so other params are converted.
        !is StaggeredGridLayoutManager.LayoutParams -> wrapLayoutParams(lp)
        else -> lp
    } as StaggeredGridLayoutManager.LayoutParams
    lp.isFullSpan = true
    itemView.layoutParams = lp
}

private fun generateDefaultStaggeredLayoutParams(orientation: Int): StaggeredGridLayoutManager.LayoutParams {
    // Any value other than HORIZONTAL gets vertical defaults: full width and wrapped height.
    return if (orientation == RecyclerView.HORIZONTAL) {
        StaggeredGridLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    } else {
        StaggeredGridLayoutManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}

private fun wrapLayoutParams(lp: ViewGroup.LayoutParams): StaggeredGridLayoutManager.LayoutParams {
    return if (lp is ViewGroup.MarginLayoutParams) {
        // The smart cast picks the MarginLayoutParams constructor, which keeps margins; the else
        // branch takes the plain one.
        StaggeredGridLayoutManager.LayoutParams(lp)
    } else {
        StaggeredGridLayoutManager.LayoutParams(lp)
    }
}
