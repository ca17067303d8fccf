/*
 * Binds one option cell of the filter grid and turns taps on it into callbacks. The click listener
 * reads the item bound to the holder and forwards it with its position, while setViewData picks
 * one of three looks from the item's flags. The holder never changes the item's flags itself.
 */
package com.syvato.commonlib.widget.filter.section

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.model.SectionChoiceItem

class FilterGridItemVH(parent: ViewGroup, onItemClick: ((Int, SectionChoiceItem) -> Unit),
                       onItemLongClick: ((Int, SectionChoiceItem) -> Unit)?)
    : BaseViewHolder<SectionChoiceItem>(LayoutInflater.from(parent.context).inflate(R.layout.module_filter_grid_item_cell, parent, false)) {
    lateinit var tvOption: TextView

    init {
        tvOption = itemView.findViewById(R.id.tvOption)
        itemView.setOnClickListener {
            // Before anything is bound there is no item, so the tap is ignored.
            val item = item ?: return@setOnClickListener
            // Only checked or checkable items react. Checked and cancel-checkable is forwarded,
            // which allows deselecting. Checked but not cancel-checkable is dropped. Unchecked and
            // not checkable is dropped.
            if (item.isViewChecked || item.isCheckable) {
                if (item.isViewChecked && !item.isCancelCheckable) {
                    return@setOnClickListener
                }
                onItemClick(itemPosition, item)
            }
        }
        itemView.setOnLongClickListener {
            item?.let { onItemLongClick?.invoke(itemPosition, it) }
            // Returning false reports the long press as not consumed, so a normal click may still
            // follow on release.
            return@setOnLongClickListener false
        }
    }

    override fun setViewData(context: Context, item: SectionChoiceItem, position: Int, viewType: Int) {
        // Checked is tested first, so a checked item gets the bold primary look even if it is not
        // checkable.
        when {
            item.isViewChecked -> {
                setTextStyleBold(tvOption)
                tvOption.setTextColor(R.color.colorPrimary.color())
                tvOption.setBackgroundResource(R.drawable.sp_r6_background)
            }
            !item.isCheckable -> {
                setTextStyleNormal(tvOption)
                tvOption.setTextColor(R.color.colorC2C2C2.color())
                tvOption.setBackgroundResource(R.drawable.sp_r6_f6f6f6)
            }
            else -> {
                setTextStyleNormal(tvOption)
                tvOption.setTextColor(R.color.colorPrimaryText.color())
                tvOption.setBackgroundResource(R.drawable.sp_r6_f6f6f6)
            }
        }
        tvOption.text = item.text
    }

    private fun setTextStyleBold(textView: TextView) {
        // Each branch sets this flag explicitly because recycled holders keep the previous paint
        // state.
        textView.paint.isFakeBoldText = true
    }

    private fun setTextStyleNormal(textView: TextView) {
        textView.paint.isFakeBoldText = false
    }

}
