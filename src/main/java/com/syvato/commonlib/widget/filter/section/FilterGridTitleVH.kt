/*
 * Binds a section header cell. The title is always shown, and the tips line is shown only when
 * textTips is non-empty.
 */
package com.syvato.commonlib.widget.filter.section

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.model.SectionChoiceItem

class FilterGridTitleVH(parent: ViewGroup)
    : BaseViewHolder<SectionChoiceItem>(LayoutInflater.from(parent.context).inflate(R.layout.module_filter_grid_title_cell, parent, false)) {
    lateinit var tvTitle: TextView
    lateinit var tvTitleTips: TextView

    init {
        tvTitle = itemView.findViewById(R.id.tvTitle)
        tvTitleTips = itemView.findViewById(R.id.tvTitleTips)
    }

    override fun setViewData(context: Context, item: SectionChoiceItem, position: Int, viewType: Int) {
        tvTitle.text = item.text
        tvTitleTips.run {
            // Visibility is set in both branches because holders are recycled. A header without
            // tips must hide a view that an earlier binding left visible.
            if (item.textTips.isNullOrEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = item.textTips
            }
        }
    }
}
