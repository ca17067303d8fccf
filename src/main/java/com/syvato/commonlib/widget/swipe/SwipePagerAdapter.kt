/*
 * Feeds RecyclerView pages from a plain data list, turning each item's class into a view type and
 * each view type into a cell delegate through registries kept on the shared SwipeCreatorDelegate.
 * It registers itself with that delegate on creation, and on detach it clears those registries
 * unless a newer adapter has taken over. The item count is three times the data size, and every
 * position is mapped back onto the data with a modulo.
 */
package com.syvato.commonlib.widget.swipe

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.ext.getDp

class SwipePagerAdapter(
    private val data: List<Any> = ArrayList(),
    private val padding : Int = 12.getDp(),
    private val delegate: SwipeCreatorDelegate
) : RecyclerView.Adapter<SwipeVh>(){
   var swipePadding = SwipeView.SwipePadding.SWIPE_PADDING_LAYOUT

    init {
        delegate.adapter = this
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemType: Int): SwipeVh {
        val itemView = FrameLayout(viewGroup.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            ).apply {
                // Margins are read when a holder is created, so changing swipePadding afterwards
                // only affects holders created later.
                leftMargin = if (swipePadding == SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN) padding else 0
                rightMargin = if (swipePadding == SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN) padding else 0
            }
        }

        // Stays null for unregistered types, leaving an empty frame whose bind step does nothing.
        var viewDelegate : SwipeCellDelegate<*>? = null
        val vm = delegate.itemTypeToCellDelegate[itemType]
        vm?.let {
            viewDelegate = vm.getVh(viewGroup)
            val v = (viewDelegate as AbsSwipeCellDelegate<*>).itemView
            v.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            itemView.addView(v)
        }

        return SwipeVh(itemView, viewDelegate)
    }

    override fun onBindViewHolder(viewHolder: SwipeVh, position: Int) {
        // With 4 items, positions 0 to 11 exist and position 9 binds item 1.
        val pos = position % realItemCount
        @Suppress("UNCHECKED_CAST")
        (viewHolder.viewHolderDelegate as? SwipeCellDelegate<Any>)?.setView(data[pos], pos)
    }

    override fun getItemViewType(position: Int): Int {
        val pos = position % realItemCount
        val data = data[pos]
        // Classes with no registered type fall back to type 0.
        var type = delegate.classToItemType[data.javaClass] ?: 0
        return type
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The delegate's shared registries are cleared here, unless a newer adapter has taken the
        // same delegate.
        if (delegate.adapter !== this) return
        delegate.itemTypeIndex = 1
        delegate.classToItemType.clear()
        delegate.itemTypeToCellDelegate.clear()
    }

    override fun getItemCount(): Int {
        // Three copies of the data; empty data gives 0, so the modulo by realItemCount is never
        // reached.
        return data.size * 3
    }

    val realItemCount: Int
        get() = data.size
}
