/*
 * Binds one refundable product row and, when onCountChanged is given, lets the user edit how many
 * units to refund. The chosen amount lives in item.localCount; the text watcher, focus listener
 * and minus/plus buttons all route through setCount, which checks the value against canRefundNum,
 * writes the field back and then notifies onCountChanged. Without onCountChanged the row is
 * read-only: it shows goodNumber and hides the count controls.
 */
package com.syvato.user.main.order.refund.apply.vh

import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.commonlib.ext.setForeground
import com.syvato.commonlib.toast.toast
import com.syvato.commonlib.widget.edit.FormEditText
import com.syvato.commonlib.widget.edit.SimpleOnTextChangedListener
import com.syvato.user.R
import com.syvato.user.model.CanRefundProduct
import com.syvato.user.utils.getNoMoreThanTwoDigits

class RefundApplyProductVH(
    parent: ViewGroup,
    val onCountChanged: (() -> Unit)? = null
) : BaseVH4KAE<CanRefundProduct>(parent.createItemView(R.layout.item_order_refund_apply_product)) {

    init {
        containerView.findViewById<FormEditText>(R.id.editCount).setTextWatcher((object :
            SimpleOnTextChangedListener() {
            override fun afterTextChanged(s: Editable?) {
                try {
                    // Text that does not parse as an Int, including an empty field, throws and is
                    // ignored, so localCount keeps its previous value.
                    val count = s?.toString()?.toInt() ?: 0
                    setCount(count)
                } catch (ignore: Exception) {
                }
            }
        }))
        // On losing focus the field is rewritten from localCount, replacing any unparsable or
        // rejected text left in it.
        containerView.findViewById<FormEditText>(R.id.editCount)
            .setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) setCount(item.localCount)
            }
        containerView.findViewById<ImageView>(R.id.ivReduce).setOnClickListener {
            setCount(item.localCount - 1)
        }
        containerView.findViewById<ImageView>(R.id.ivPlus).setOnClickListener {
            setCount(item.localCount + 1)
        }
    }

    /**
     * Accepts 0 through canRefundNum; anything else shows a toast and leaves localCount unchanged.
     * Either way the field is reset to localCount, so with canRefundNum 3 and localCount 3,
     * tapping plus tries 4, toasts, and the field stays 3 with no callback.
     */
    private fun setCount(count: Int) {
        val rsl: Boolean = if (count < 0) {
            toast("数量不能小于0")
            false
        } else if (count > item.canRefundNum) {
            toast("数量不能大于可退数量")
            false
        } else {
            item.localCount = count
            true
        }
        containerView.findViewById<FormEditText>(R.id.editCount).setText(item.localCount.toString())
        // Moves the cursor to the end of the rewritten number so further typing appends to it.
        containerView.findViewById<FormEditText>(R.id.editCount)
            .setSelection(item.localCount.toString().length)
        if (rsl) {
            onCountChanged?.invoke()
        }
    }

    override fun setViewData(mContext: Context, item: CanRefundProduct, position: Int, viewType: Int) {
        containerView.findViewById<ImageView>(R.id.ivIcon).loadImage(
            item.image?.imagePath,
            corner = 6,
            width = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.width,
            height = containerView.findViewById<ImageView>(R.id.ivIcon).layoutParams.height
        )
        containerView.findViewById<TextView>(R.id.tvName).text = item.title
        containerView.findViewById<TextView>(R.id.tvPaidMoney).text = StringBuilder()
            .append("实付单价¥")
            .append(item.price.getNoMoreThanTwoDigits())
            .append("/")
            .append(item.unit)
            .toString()
        if (onCountChanged != null) {
            // 可退款数量
            val refundNum: CharSequence = item.canRefundNum.toString()
            // toString returns a plain String, so it is wrapped in a SpannableString before the
            // red color span is applied.
            val refundNumSpan = if (refundNum is Spannable) refundNum else SpannableString(refundNum)
            refundNumSpan.setForeground(color(R.color.colorRed))
            containerView.findViewById<TextView>(R.id.tvRefundCount).text =
                SpannableStringBuilder("最多还可申请")
                    .append(refundNumSpan)
                    .append(item.unit.toString())
        } else {
            // 申请退款数量
            val goodNumber: CharSequence = item.goodNumber.toString()
            val goodNumberSpan = if (goodNumber is Spannable) goodNumber else SpannableString(goodNumber)
            goodNumberSpan.setForeground(color(R.color.colorRed))
            containerView.findViewById<TextView>(R.id.tvRefundCount).text =
                SpannableStringBuilder("申请数量")
                    .append(goodNumberSpan)
                    .append(item.unit.toString())
        }
        containerView.findViewById<LinearLayout>(R.id.llyCount)
            .also {
                if (onCountChanged != null) {
                    it.visibility = View.VISIBLE
                    // Syncs the field with the bound item's localCount and, when that value is
                    // within 0..canRefundNum, also fires onCountChanged on each bind.
                    setCount(item.localCount)
                } else {
                    it.visibility = View.GONE
                }
            }
    }
}
