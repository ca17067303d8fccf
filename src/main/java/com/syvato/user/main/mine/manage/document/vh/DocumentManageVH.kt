/*
 * Binds one DocumentManage row for a list: a 1-based row number, the type name, a validity line, a
 * set of status badges and an action button. The button's click listener is attached once when the
 * holder is built and hands the holder's item to onChoose at tap time. Each setViewData call sets
 * every view's text or visibility outright, so nothing from an earlier bind is left behind.
 */
package com.syvato.user.main.mine.manage.document.vh

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.ext.createItemView
import com.syvato.user.R
import com.syvato.user.model.DocumentManage

class DocumentManageVH(parent: ViewGroup, onChoose: (DocumentManage) -> Unit) :
    BaseVH4KAE<DocumentManage>(parent.createItemView(R.layout.item_manage_document_manage_cell)) {
    init {
        // Set once here rather than on every bind; it reads item when tapped instead of capturing
        // it now.
        containerView.findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onChoose(item)
        }
    }

    override fun setViewData(mContext: Context, item: DocumentManage, position: Int, viewType: Int) {
        containerView.findViewById<TextView>(R.id.tvIndex).apply {
            // position counts from 0, so the first row shows "1".
            text  = (position + 1).toString()
        }
        containerView.findViewById<TextView>(R.id.tvName).apply {
            text  = item.typeName
        }
        containerView.findViewById<TextView>(R.id.tvValidDate).apply {
            // A set end date always wins and is shown as date and time; with no date, a non-fixed
            // type shows a prompt not to upload when there is no document, and a fixed type shows
            // nothing.
            text  = if (item.validityStop != null){
                "有效期至：${item.validityStop?.toString("yyyy-MM-dd HH:mm:ss") ?: ""}"
            } else if (!item.isFixedType){
                "无证件需补充时请勿上传"
            } else{
                ""
            }
        }
        // Each badge follows its own flag, so several can show at once or none; GONE also frees
        // their space.
        containerView.findViewById<TextView>(R.id.tvEfficient).apply {
            visibility = if (item.hasEfficient) View.VISIBLE else View.GONE
        }
        containerView.findViewById<TextView>(R.id.tvNone).apply {
            visibility = if (item.none) View.VISIBLE else View.GONE
        }
        containerView.findViewById<TextView>(R.id.tvExpired).apply {
            visibility = if (item.hasExpired) View.VISIBLE else View.GONE
        }
        containerView.findViewById<TextView>(R.id.tvAgain).apply {
            visibility = if (item.hasAgain) View.VISIBLE else View.GONE
        }
        containerView.findViewById<TextView>(R.id.tvAuditing).apply {
            visibility = if (item.hasAuditing) View.VISIBLE else View.GONE
        }
        containerView.findViewById<TextView>(R.id.tvConfirm).apply {
            // Only status 1 hides the button; any other value shows it, labelled as view-details
            // while auditing and as upload otherwise.
            if(item.status != 1){
                visibility = View.VISIBLE
                text = if (item.hasAuditing) "查看详情"
                else "点击上传"
            }else{
                visibility = View.GONE
            }
        }
    }
}
