/*
 * Shows SectionChoiceItem entries in a drop-down popup and treats a tap as a single-choice
 * confirm. A tap checks only the tapped item, stores the checked items in selectSections, passes a
 * copy to onConfirm and dismisses. Every dismiss writes selectSections back onto the items, so
 * flags changed outside a confirm revert to the last confirmed set.
 */
package com.syvato.commonlib.widget.filter.section

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.model.SectionChoiceItem
import com.syvato.commonlib.widget.dialog.xpopup.core.PartShadowPopupView

class FilterLinearPop(
    context: Context,
    private val data: List<SectionChoiceItem>? = null,
    private val onConfirm: (List<SectionChoiceItem>) -> Unit
) : PartShadowPopupView(context) {
    // 已选中的筛选标签，用于记录页面点击确定以外的操作，这里主要用于点击单选或多选点击取消或重置按钮的操作
    var selectSections: List<SectionChoiceItem>? = null
    /**
     * Built on first use; the !! on data inside rests on onCreate attaching this adapter only when
     * data is non-empty.
     */
    private val mAdapter by lazy {
        object : RecyclerView.Adapter<BaseViewHolder<*>>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {

                return FilterLinearItemVH(parent) { position, item ->
                    onItemClick(position, item)
                }
            }

            override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
                holder?.let {
                    (it as BaseViewHolder<Any>).setView(data!![position], position)
                }
            }

            override fun getItemViewType(position: Int): Int {
                return if (data!![position].isSection) {
                    0
                } else {
                    1
                }
            }

            override fun getItemCount(): Int {
                return data!!.size
            }
        }
    }
    override fun getImplLayoutId() = R.layout.module_filter_linear_pop

    override fun onCreate() {

        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        // With null or empty data the list is hidden and never gets the adapter.
        if (data.isNullOrEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            recyclerView.adapter = mAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }


    /**
     * Clearing every flag before checking the tapped item leaves one item checked, which is then
     * confirmed at once.
     */
    private fun onItemClick(position: Int, item: SectionChoiceItem) {
        data?.forEach { it.isViewChecked = false }
        item.isViewChecked = true
        mAdapter.notifyDataSetChanged()
        onClickConfirm()
    }
    private fun onClickConfirm() {
        val array = ArrayList<SectionChoiceItem>()
        // Recording the confirmed set here keeps the later onDismiss from undoing this choice.
        selectSections = getSelectList()
        // onConfirm gets its own ArrayList from a second filter pass, not the selectSections list
        // itself.
        getSelectList()?.let { array.addAll(it) }
        onConfirm.invoke(array)
        dismiss()
    }
    override fun onDismiss() {
        // Before any confirm selectSections is null, so every item is unchecked here.
        updateSelectList(selectSections)
        super.onDismiss()
    }
    /**
     *  获取已选择的列表
     */
    fun getSelectList(): List<SectionChoiceItem>? {
        // Returns null only when data is null; an empty list means nothing is checked.
        return data?.filterIsInstance<SectionChoiceItem>()?.filter {
            it.isViewChecked
        }
    }
    /**
     *  重置所有筛选数据为未选中
     */
    fun resetSelectList() {
        data?.filterIsInstance<SectionChoiceItem>()?.forEach {
            it.isViewChecked = false
        }
        mAdapter.notifyDataSetChanged()
    }
    /**
     *  将给定的数据更新为选中
     */
    fun updateSelectList(selectList: List<SectionChoiceItem>?) {


        data?.filterIsInstance<SectionChoiceItem>()?.forEach {
            // An item counts as selected when it equals an entry in selectList; a null list
            // unchecks everything.
            it.isViewChecked = selectList?.contains(it) == true
        }
        mAdapter.notifyDataSetChanged()

    }
}
