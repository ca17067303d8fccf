/*
 * Shows SectionChoiceItem entries in a grid where section headers fill a whole row and choices
 * take one cell each. rvListData is the single source for the adapter, the span lookup and the
 * selection helpers, so it must be filled through setData before they see anything. Item taps go
 * to an outside callback when one is set; otherwise the tapped item's isViewChecked is flipped and
 * that row is rebound. Selection state lives on the items themselves and is read, reset or
 * overwritten in bulk, followed by a full rebind.
 */
package com.syvato.commonlib.widget.filter.section

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.model.SectionChoiceItem
import com.syvato.commonlib.widget.view.MaxHeightRecyclerView

class FilterGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaxHeightRecyclerView(context, attrs, defStyleAttr) {

    private var onItemClick: ((Int, SectionChoiceItem) -> Unit)? = null
    private var onItemLongClick: ((Int, SectionChoiceItem) -> Unit)? = null

    /**
     * No layout manager exists until this is assigned, because only the setter creates the
     * GridLayoutManager.
     */
    var spanCount: Int = 0
        set(value) {
            val manager = GridLayoutManager(context, value)
            manager.spanSizeLookup =
                object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // The lookup reads rvListData at layout time. With spanCount 3, a section
                        // takes all 3 spans and the choices after it fill rows of 3.
                        return if (rvListData[position].isSection) manager.spanCount else 1
                    }
                }
            layoutManager = manager
            field = value
        }

    init {
        setPadding(getDp(10), paddingTop, getDp(10), paddingBottom)
    }


    fun setOnItemClick(invoke: ((Int, SectionChoiceItem) -> Unit)) {
        onItemClick = invoke
    }

    fun setOnItemLongClick(invoke: ((Int, SectionChoiceItem) -> Unit)) {
        onItemLongClick = invoke
    }

    internal val rvListData: MutableList<SectionChoiceItem> = mutableListOf()
    private val mAdapter by lazy {
        object : RecyclerView.Adapter<BaseViewHolder<*>>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                return if (viewType == 0) {
                    FilterGridTitleVH(parent)
                } else {
                    // The item holder gets references to this view's internal click methods, so
                    // its taps reach onItemClick and onItemLongClick below.
                    FilterGridItemVH(parent, this@FilterGridView::onItemClick, this@FilterGridView::onItemLongClick)
                }
            }

            override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
                @Suppress("UNCHECKED_CAST")
                (holder as BaseViewHolder<SectionChoiceItem>?)?.setView(rvListData[position], position)
            }

            override fun getItemViewType(position: Int): Int {
                // Type 0 for sections and 1 for choices, matching the branch in
                // onCreateViewHolder.
                return if (rvListData[position].isSection) 0 else 1
            }

            override fun getItemCount(): Int {
                return rvListData.size
            }
        }
    }

    init {
        adapter = mAdapter
    }

    /**
     * The elements are copied into rvListData, so later changes to the caller's list are not
     * shown. A null list leaves the grid empty.
     */
    fun setData(list: MutableList<SectionChoiceItem>?) {
        rvListData.clear()
        list?.let { rvListData.addAll(list) }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * A registered callback takes over completely and the default toggle is skipped. Without one,
     * the item's check flips and only its position is rebound.
     */
    internal fun onItemClick(position: Int, item: SectionChoiceItem) {
        onItemClick?.let {
            it(position, item)
            return
        }

        item.isViewChecked = !item.isViewChecked
        notifyRangeChanged(position)
    }

    internal fun onItemLongClick(position: Int, item: SectionChoiceItem) {
        onItemLongClick?.let {
            it(position, item)
            return
        }
    }


    /**
     * The default position of -1 rebinds every row. Otherwise count rows are rebound, starting at
     * position.
     */
    fun notifyRangeChanged(position: Int = -1, count: Int = 1) {
        if (position < 0) mAdapter.notifyDataSetChanged()
        else mAdapter.notifyItemRangeChanged(position, count)
    }


    /**
     * Section entries are included too if their isViewChecked is true.
     */
    fun getSelectList(): List<SectionChoiceItem> {
        return rvListData.filterIsInstance<SectionChoiceItem>().filter { it.isViewChecked }
    }

    fun resetSelectList() {
        // Each item goes back to its own whenResetCheck value, not simply to unchecked.
        rvListData.filterIsInstance<SectionChoiceItem>().forEach { it.isViewChecked = it.whenResetCheck }
        mAdapter.notifyDataSetChanged()
    }

    fun updateSelectList(selectList: List<SectionChoiceItem>?) {
        // An item ends up checked only if selectList contains it by equals. A null list unchecks
        // everything.
        rvListData.filterIsInstance<SectionChoiceItem>().forEach { it.isViewChecked = selectList?.contains(it) ?: false }
        mAdapter.notifyDataSetChanged()
    }
}
