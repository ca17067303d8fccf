/*
 * Returns the adapter position of the last visible item for linear, grid or staggered-grid
 * layouts, or null for any other layout manager or none.
 */
package com.syvato.commonlib.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * RecyclerView 最后可见的Item Position
 */
fun RecyclerView.findLastVisibleItemPosition(): Int? {
    return when (val layoutManger = layoutManager) {
        is LinearLayoutManager -> layoutManger.findLastVisibleItemPosition()
        is GridLayoutManager -> layoutManger.findLastVisibleItemPosition()
        is StaggeredGridLayoutManager -> {
            val positions: IntArray
            try {
                // Staggered layouts report one last visible position per span, so the array needs
                // spanCount entries.
                positions = IntArray(layoutManger.spanCount)
                // The largest last visible position across all spans is used; any exception yields null.
                layoutManger.findLastVisibleItemPositions(positions).maxOrNull()
            } catch (e: Exception) {
                null
            }
        }
        else -> null
    }

}
