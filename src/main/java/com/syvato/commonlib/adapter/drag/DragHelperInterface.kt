/*
 * Adapter-side hooks that DragHelper calls for each move step, then once with the overall span of
 * the drag.
 */
package com.syvato.commonlib.adapter.drag

interface DragHelperInterface {
    fun move(currentPosition: Int, targetPosition: Int)//手指移动到item上时
    fun onDragEnd(fromPos: Int, toPos: Int)//手指拖拽结束时
}
