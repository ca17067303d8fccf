/*
 * RecyclerView adapter that shows each data item as a full-size page. The item's class picks a
 * view type through the shared SwipeCreatorDelegate, and that type's factory builds a cell
 * delegate. Binding then forwards the item to this delegate. Each page sits in a FrameLayout whose
 * side margins depend on swipePadding.
 */
package com.syvato.commonlib.widget.swipe

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.ext.getDp

class SwipeFixedPagerAdapter(
    private val data: List<Any> = mutableListOf(),
    private val delegate: SwipeCreatorDelegate
) : RecyclerView.Adapter<SwipeVh>() {

    /**
     * Read only when a holder is created, so a later change affects only new holders.
     */
    var swipePadding: SwipeView.SwipePadding = SwipeView.SwipePadding.SWIPE_PADDING_LAYOUT

    init {
        delegate.adapter = this
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, itemType: Int): SwipeVh {
        val parent = FrameLayout(viewGroup.context)
        parent.layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            leftMargin = if (swipePadding == SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN) 16.getDp() else 0
            rightMargin = if (swipePadding == SwipeView.SwipePadding.SWIPE_PADDING_ITEM_IN) 16.getDp() else 0
        }
        // Type 0 is never registered by addCellDelegate, so unregistered classes get an empty
        // frame with no delegate and binding skips them.
        delegate.itemTypeToCellDelegate[itemType]?.let {

            // The factory gets the RecyclerView as parent, but the view is added to the wrapper
            // frame.
            val cellDelegate = it.getVh(viewGroup)
            val itemRoot = cellDelegate.itemView
            itemRoot.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            parent.addView(itemRoot)
            return SwipeVh(parent, cellDelegate)
        } ?: run {
            return SwipeVh(parent, null)
        }
    }

    override fun onBindViewHolder(viewHolder: SwipeVh, position: Int) {
        (viewHolder.viewHolderDelegate as? SwipeCellDelegate<Any>)?.setView(
            data[position],
            position
        )

    }


    override fun getItemViewType(position: Int): Int {
        return delegate.classToItemType[data[position].javaClass] ?: 0
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Detaching wipes every registration, unless a newer adapter has taken the same delegate.
        if (delegate.adapter !== this) return
        // Resetting means the next registration starts again at type 1.
        delegate.itemTypeIndex = 1
        delegate.classToItemType.clear()
        delegate.itemTypeToCellDelegate.clear()
    }

    override fun getItemCount(): Int = data.size


}
