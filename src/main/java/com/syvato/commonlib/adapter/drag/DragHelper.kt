/*
 * Provides an ItemTouchHelper callback that allows dragging in the given directions and disables
 * swiping. onMove moves data through the adapter's DragHelperInterface only when both holders are
 * Draggable and report draggable() as true. onMoved records the first source position and the
 * latest target position of the current drag. When the state returns to idle, the callback reports
 * that span to the adapter, notifies the dragged holder and resets its fields. onDragStateChanged
 * receives true when a drag starts and false when it ends.
 */
package com.syvato.commonlib.adapter.drag

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class DragHelper(dragType: Int = ItemTouchHelper.UP or ItemTouchHelper.DOWN,
                 private val onDragStateChanged: (isDragging: Boolean) -> Unit) : ItemTouchHelper.SimpleCallback(dragType, 0) {
    private var draggingViewHolder: RecyclerView.ViewHolder? = null
    private var isLongPressDragEnabled = true
    private var fromPos = -1
    private var toPos = -1

    /**
     * When set to false, ItemTouchHelper no longer starts drags on long press, so a drag must be
     * started some other way.
     */
    fun openOrCloseLongPressDrag(isLongPressDragEnabled: Boolean) {
        this.isLongPressDragEnabled = isLongPressDragEnabled
    }

    override fun isLongPressDragEnabled() = isLongPressDragEnabled

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val sourceCell = viewHolder as? Draggable
        val targetCell = target as? Draggable
        // A holder that is not Draggable counts as false. Returning false means ItemTouchHelper
        // skips onMoved for this step.
        val support = (sourceCell?.draggable() ?: false && targetCell?.draggable() ?: false)
        if (support) {
            val helperInterface = (recyclerView.adapter as? DragHelperInterface)
            helperInterface?.move(viewHolder.adapterPosition, target.adapterPosition)
        }
        return support
    }

    override fun onMoved(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, fromPos: Int, target: RecyclerView.ViewHolder, toPos: Int, x: Int, y: Int) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
        // Keeps only the first source position of a drag. For example, moving 2→3 and then 3→4
        // records fromPos 2 and toPos 4.
        if (this@DragHelper.fromPos == -1) {
            this@DragHelper.fromPos = fromPos
        }
        this@DragHelper.toPos = toPos
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                onDragStateChanged(true)
                draggingViewHolder = viewHolder
                (viewHolder as? Draggable)?.onDragging()
            }
            // The adapter is reached through the dragged item's parent RecyclerView, because this
            // callback keeps no reference to it.
            ItemTouchHelper.ACTION_STATE_IDLE -> {
                onDragStateChanged(false)
                if (fromPos != -1 || fromPos != -1) {
                    ((draggingViewHolder?.itemView?.parent as? RecyclerView)?.adapter as? DragHelperInterface)
                            ?.onDragEnd(fromPos, toPos)
                }
                (draggingViewHolder as? Draggable)?.onDragEnd()
                draggingViewHolder = null
                // Resets to -1 so that the next drag records its own first source position.
                fromPos = -1
                toPos = -1
            }
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        // Holders that are not draggable get no custom drawing at all.
        if (!((viewHolder as? Draggable)?.draggable() ?: false)) return
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            // The item is dimmed to 0.6 while the finger holds it and restored to 1 once it is
            // released and settles.
            viewHolder.itemView.alpha = if (isCurrentlyActive) 0.6f else 1f
        }
    }

}
