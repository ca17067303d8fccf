/*
 * A partial-shadow popup that shows filter choices as a grid, built from one flat list of section
 * headers and options. The init block flattens the input into rvListData and decides
 * multiSelection. onCreate reads that flag to show or hide confirm and reset, size the list and
 * wire the callbacks. Taps go through onItemClick, which changes isViewChecked on the shared
 * items. In single mode a tap confirms and dismisses at once; in multi mode the confirm button
 * does that. onDismiss hands selectSections, captured at the last confirm, back to the view.
 */
package com.syvato.commonlib.widget.filter.section

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.R
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.model.SectionChoiceItem
import com.syvato.commonlib.widget.dialog.xpopup.core.PartShadowPopupView

/**
 * 筛选表格弹框
 */
class FilterGridPop(
        context: Context,
        data: MutableList<SectionChoiceItem>? = null,
        private val spanCount: Int = 3,
        private val onConfirm: (MutableList<SectionChoiceItem>) -> Unit,

        // 长按回调
        private val onLongClick: ((SectionChoiceItem) -> Unit?)? = null,
        private val onReset: (() -> Unit?)? = null
) : PartShadowPopupView(context) {

    /**
     * Null until onCreate; the methods that need it return early before then.
     */
    private var recyclerView: FilterGridView? = null
    /**
     * Assigned only in onClickConfirm, so it stays null if the user never confirmed.
     */
    var selectSections: List<SectionChoiceItem>? = null
    var rvListData = mutableListOf<SectionChoiceItem>()
    /**
     * Becomes true if any child or standalone item allows more than one pick; it does not change
     * after init.
     */
    var multiSelection = false

    init {
        data?.let {
            for (item in data) {
                if (item.isSection) {
                    // A section with no children is skipped entirely, header included.
                    if (item.childs.isNullOrEmpty()) {
                        continue
                    }
                    rvListData.add(item)
                    // Example: a section with id 5, limit 2 and three children adds four entries,
                    // and every child gets parentId 5 and limit 2. This turns multiSelection on.
                    // onItemClick groups siblings by that parentId.
                    item.childs!!.forEach {
                        it.isSection = false
                        it.parentId = item.id
                        it.sectionLimitCount = item.sectionLimitCount
                        if (it.sectionLimitCount > 1) {
                            multiSelection = true
                        }
                    }
                    rvListData.addAll(item.childs!!)
                } else {
                    // Items that are not sections keep their own parentId and limit.
                    if (item.sectionLimitCount > 1) {
                        multiSelection = true
                    }
                    rvListData.add(item)
                }
            }
        }
    }

    override fun onCreate() {
        val tvConfirm = findViewById<View>(R.id.tvConfirm)
        // Multi mode shows confirm and reset with a 388dp cap; single mode hides them and uses
        // 460dp plus padding.
        if (multiSelection) {
            tvConfirm.visibility = View.VISIBLE
            tvConfirm.setOnClickListener { onClickConfirm() }
        } else {
            tvConfirm.visibility = View.GONE
        }

        val tvReset = findViewById<View>(R.id.tvReset)
        if (multiSelection) {
            tvReset.visibility = View.VISIBLE
            tvReset.setOnClickListener { onClickReset() }
        } else {
            tvReset.visibility = View.GONE
        }

        recyclerView = findViewById(R.id.recyclerView)
        if (multiSelection) {
            recyclerView?.maxHeight = getDp(388)
        } else {
            recyclerView?.maxHeight = getDp(460)
        }
        // Setting the animator to null disables item change animations when selections are
        // refreshed.
        recyclerView?.itemAnimator = null

        if (!multiSelection) {
            recyclerView?.setPadding(getDp(10), getDp(16), getDp(10), getDp(16))
        }

        recyclerView!!.apply {
            if (this@FilterGridPop.rvListData.isNotEmpty()) {
                visibility = View.VISIBLE
                setData(this@FilterGridPop.rvListData)
                setOnItemClick(this@FilterGridPop::onItemClick)
                setOnItemLongClick { _, item ->
                    onLongClick?.invoke(item)
                }
                this.spanCount = this@FilterGridPop.spanCount
                addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val position: Int = parent.getChildAdapterPosition(view)
                        // getOrNull covers a view with no adapter position (-1) or a position
                        // beyond the list.
                        val c = rvListData.getOrNull(position) ?: return
                        val first = rvListData.getOrNull(0) ?: return
                        // Every header except the one at position 0 gets a 24dp gap above it.
                        if (c.isSection) {
                            if (position > 0) { // 避免第一个
                                outRect.top = getDp(24)
                            }
                        } else if (position < this@FilterGridPop.spanCount && !first.isSection) {
                            if ((position / spanCount) > 1) {
                                outRect.top = getDp(12)
                            }
                        } else {
                            // All other options get 12dp above, and every entry gets 6dp on both
                            // sides.
                            outRect.top = getDp(12)
                        }
                        outRect.left = getDp(6)
                        outRect.right = getDp(6)
                    }
                })
            } else {
                visibility = View.GONE
            }
        }
    }

    override fun getImplLayoutId() = R.layout.module_filter_grid_pop

    fun onItemClick(position: Int, item: SectionChoiceItem) {
        recyclerView ?: return
        // Single mode clears all items, checks the tapped one, refreshes everything and confirms,
        // so the first tap closes the popup.
        if (!multiSelection) {
            rvListData.forEach {
                it.isViewChecked = false
            }
            item.isViewChecked = true
            recyclerView?.notifyRangeChanged()
            onClickConfirm()
        } else {
            // A checked item reaching here was cancel-checkable, because the cell filters the
            // others out.
            if (item.isViewChecked) {
                item.isViewChecked = false
                recyclerView?.notifyRangeChanged(position)
            } else {
                // A limit of 1 acts like a radio group among items sharing the parentId. Checked
                // siblings can sit anywhere, so a full refresh is needed.
                if (item.sectionLimitCount == 1) {
                    rvListData.filter { item.parentId == it.parentId }.forEach {
                        it.isViewChecked = false
                    }
                    item.isViewChecked = true
                    recyclerView?.notifyRangeChanged()
                } else {
                    val selectCount = rvListData.count {
                        item.parentId == it.parentId && it.isViewChecked
                    }
                    // Example: with limit 3 and three siblings already checked, 3 < 3 fails and
                    // the tap does nothing.
                    if (selectCount < item.sectionLimitCount) {
                        item.isViewChecked = true
                        recyclerView?.notifyRangeChanged(position)
                    }
                }
            }
        }
    }

    private fun onClickConfirm() {
        recyclerView ?: return
        val newSection = mutableListOf<SectionChoiceItem>()
        // The selection is read twice: one result is kept for onDismiss, the other is copied into
        // a fresh list for onConfirm. The popup is dismissed only after the callback returns.
        selectSections = recyclerView?.getSelectList()
        newSection.addAll(recyclerView?.getSelectList() ?: mutableListOf())
        onConfirm(newSection)
        dismiss()
    }

    private fun onClickReset() {
        recyclerView ?: return
        // selectSections is left as is, so dismissing after a reset without confirming restores
        // the last confirmed selection.
        recyclerView?.resetSelectList()
        onReset?.invoke()
    }

    override fun onDismiss() {
        recyclerView ?: return
        // Restores the view's selection before the base dismiss handling runs.
        recyclerView!!.updateSelectList(selectSections)
        super.onDismiss()
    }

}
