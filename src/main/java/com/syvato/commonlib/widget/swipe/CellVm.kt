/*
 * Wraps a cell factory so each getVh call builds a new delegate for the given parent.
 */
package com.syvato.commonlib.widget.swipe

import android.view.ViewGroup

class CellVm<T>(private val cell: (parent: ViewGroup) -> AbsSwipeCellDelegate<T>) {
    fun getVh(parent: ViewGroup): AbsSwipeCellDelegate<T> {
        return cell(parent)
    }
}
