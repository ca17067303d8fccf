/*
 * Binds one choice row, made of option text and a check icon, for a SectionChoiceItem. A tap is
 * checked against the item's checkable flags before it is forwarded to the onItemClick passed in,
 * so locked items never reach the callback. Binding sets weight, colour and icon tint from the
 * pair isViewChecked and isCheckable, and shows the icon only while the item is checked.
 */
package com.syvato.commonlib.widget.filter.section

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.syvato.commonlib.R
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.ext.setTintCompat
import com.syvato.commonlib.model.SectionChoiceItem

class FilterLinearItemVH(parent: ViewGroup, onItemClick: (Int, SectionChoiceItem) -> Unit) :
    BaseViewHolder<SectionChoiceItem>(
        LayoutInflater.from(parent.context).inflate(R.layout.module_filter_linear_item_cell, parent, false)
    ) {

    var tvOption: TextView = itemView.findViewById(R.id.tvOption)
    var ivGet: ImageView = itemView.findViewById(R.id.ivGet)

    init {
        itemView.setOnClickListener {
            // Taps that arrive before any item is bound are ignored.
            val item = this.item ?: return@setOnClickListener
//            未选中 不可选中的
            if (!item.isViewChecked && !item.isCheckable) return@setOnClickListener

//            选中了  但是 不可取消得
            if (item.isViewChecked && !item.isCancelCheckable) return@setOnClickListener

            // Only taps that pass both guards are forwarded. The callback decides what changes,
            // because this holder does not flip the check itself.
            onItemClick(itemPosition, item)
        }
    }

    override fun setViewData(context: Context, item: SectionChoiceItem, position: Int, viewType: Int) {

        // Checked text is always bold. A checked item that is not checkable gets the disabled tint
        // and grey text, while a checkable one uses the primary colour for both.
        if (item.isViewChecked) {
            setTextStyleBold(tvOption)
            if (!item.isCheckable) {
                ivGet.setTintCompat(color(R.color.colorPrimaryDisable))
                tvOption.setTextColor(color(R.color.colorC2C2C2))
            } else {
                ivGet.setTintCompat(color(R.color.colorPrimary))
                tvOption.setTextColor(color(R.color.colorPrimary))
            }

        } else {
            // Unchecked text is normal weight, grey when not checkable and the primary text colour
            // otherwise.
            if (!item.isCheckable) {
                setTextStyleNormal(tvOption)
                tvOption.setTextColor(color(R.color.colorC2C2C2))
            } else {
                setTextStyleNormal(tvOption)
                tvOption.setTextColor(color(R.color.colorPrimaryText))
            }
        }

        tvOption.text = item.text

        // The check icon is shown only for checked items, so the tints set above only matter when
        // it is visible.
        if (item.isViewChecked) ivGet.visibility = View.VISIBLE
        else ivGet.visibility = View.GONE
    }

    /**
     * Bold is faked on the paint, leaving the view's typeface as it is.
     */
    private fun setTextStyleBold(tvOption: TextView) {
        tvOption.paint.isFakeBoldText = true
    }

    private fun setTextStyleNormal(tvOption: TextView) {
        tvOption.paint.isFakeBoldText = false
    }


}
