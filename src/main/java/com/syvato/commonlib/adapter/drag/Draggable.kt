/*
 * Holder-side hooks whose defaults leave an item undraggable, with drag callbacks that do nothing.
 */
package com.syvato.commonlib.adapter.drag

interface Draggable {
    fun draggable(): Boolean = false
    fun onDragging() {}//开始拖动Item的回调
    fun onDragEnd() {}//拖动Item结束的回调
}
