/*
 * Shows the merchant name and a single invoice line that starts with a coloured type label. The
 * label text is turned into a span, and the invoice name and code are appended after it.
 */
package com.syvato.user.main.order.detail.vh

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.color
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.setForeground
import com.syvato.user.R
import com.syvato.user.model.InvoiceModel
import kotlinx.android.synthetic.main.item_order_detail_invoice.*

class OrderDetailInvoiceVH(parent: ViewGroup) : BaseVH4KAE<InvoiceModel>(createItemView(parent, R.layout.item_order_detail_invoice)) {
    override fun setViewData(mContext: Context, item: InvoiceModel, position: Int, viewType: Int) {
        tvMerchantName.text = item.medicinesName
        // Only code 1 maps to the first label, and every other value, including 0, falls to the
        // second.
        val invoiceType: CharSequence = when (item.invoiceType) {
            1 -> "（普票）"
            else -> "（专票）"
        }
        // Only the invoice type label is highlighted; name and code follow in the default color
        val spannable = (invoiceType as? Spannable) ?: SpannableString(invoiceType)
        spannable.setForeground(color(R.color.colorPrimary))
        // A null name or code appends nothing instead of the text "null".
        tvInvoice.text = SpannableStringBuilder(spannable)
                .append(item.invoiceName ?: "")
                .append(item.invoiceCode ?: "")
    }
}
