/*
 * Contract for binding one data item, with its adapter position, to a cell.
 */
package com.syvato.commonlib.widget.swipe

interface SwipeCellDelegate<T> {

    fun setView(item: T, position: Int)
}
