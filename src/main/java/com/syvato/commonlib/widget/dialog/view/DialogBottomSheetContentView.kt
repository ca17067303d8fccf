/*
 * Shows bottom-sheet buttons in a RecyclerView, either as a four-column grid of icon tiles or as a
 * vertical list of title rows. setData chooses the mode, padding and layout manager, attaches the
 * inner adapter and hands it the list. The adapter's view type follows the shared isShare flag, so
 * all rows use the same holder. Both holders report taps through onClick only for enabled items,
 * and call onDecorate after binding so callers can restyle a row.
 */
package com.syvato.commonlib.widget.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.R
import com.syvato.commonlib.ext.getDp
import com.syvato.commonlib.ext.inflate
import com.syvato.commonlib.widget.dialog.model.BottomDialogBtn
import com.syvato.commonlib.widget.dialog.model.DialogBtn

/**
 * 底部弹框的内容列表
 */

class DialogBottomSheetContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Receives the adapter position and the tapped row view; it is not invoked for disabled items.
     */
    var onClick: ((Int, View) -> Unit)? = null

    /**
     * Called at the end of every bind with the position and row view, after the default text,
     * color and icon are applied, so any changes made here take precedence.
     */
    var onDecorate: ((Int, View) -> Unit)? = null

    private val mAdapter by lazy {
        Adapter()
    }

    /**
     * The adapter reads this for every row, so all rows share one view type; switching modes
     * requires calling setData again so the layout manager changes too.
     */
    private var isShare = false

    fun setData(
        share: Boolean,
        data: List<BottomDialogBtn>?,
    ) {
        // A null or empty list leaves the view untouched, including any adapter, layout and data
        // from an earlier call.
        if (data.isNullOrEmpty()) {
            return
        }
        isShare = share
        adapter = mAdapter
        overScrollMode = OVER_SCROLL_NEVER
        val layoutManager: LayoutManager
        if (isShare) {
            setPadding(getDp(15), 0, getDp(15), 0)
            // Share mode uses 15dp side padding and four tiles per row; for example, eight items
            // fill two rows.
            layoutManager = GridLayoutManager(context, 4)
        } else {
            setPadding(0, 0, 0, 0)
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        setLayoutManager(layoutManager)
        mAdapter.setNewData(data)
    }


    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Stored untyped, so the holders cast each element back: to BottomDialogBtn for tiles and
         * to DialogBtn for rows, which every BottomDialogBtn also is.
         */
        private var mData: List<*>? = null

        fun setNewData(data: List<BottomDialogBtn>) {
            mData = data
            notifyDataSetChanged()
        }

        /**
         * 0 selects the share tile holder and 1 selects the title row holder in
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return if (isShare) {
                0
            } else {
                1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) BottomSheetShareVH(parent) else BottomSheetTitleVH(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is BottomSheetShareVH) {
                // mData is non-null here because getItemCount returns 0 until setNewData has run.
                holder.setData(mData!![position] as BottomDialogBtn, position)
            } else if (holder is BottomSheetTitleVH) {
                holder.setData(mData!![position] as DialogBtn, position)
            }
        }

        override fun getItemCount(): Int {

            return mData?.size ?: 0
        }
    }


    inner class BottomSheetTitleVH(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.module_bottom_sheet_title_item)) {

        /**
         * 显示数据
         */
        fun setData(item: DialogBtn, position: Int) {
            // The listener is replaced on each bind and captures this item and position; enable is
            // read when the tap happens.
            itemView.setOnClickListener {
                if (item.enable) {
                    onClick?.invoke(position, it)
                }
            }
            // 显示标题
            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            // The title is hidden when null or empty, while a subtitle alone can still show.
            tvTitle.isVisible = !item.title.isNullOrEmpty()
            tvTitle.text = item.title
            tvTitle.setTextColor(createTextColor(item))

            val tvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)
            tvSubTitle.text = item.subTitle
            tvSubTitle.isVisible = !item.subTitle.isNullOrEmpty()
            onDecorate?.invoke(position, itemView)
        }
    }

    /**
     * A disabled item always gets the colorAAAAAA color, even if textColor is set; an enabled item
     * uses its textColor or falls back to colorBlack.
     */
    private fun createTextColor(item: DialogBtn): Int {
        return when {
            !item.enable -> {
                ContextCompat.getColor(context, R.color.colorAAAAAA)

            }

            item.textColor == null -> {
                ContextCompat.getColor(context, R.color.colorBlack)
            }

            else -> {
                item.textColor!!
            }
        }
    }

    /**
     * Unlike the title row, the tile never hides its title and ignores textColor, subTitle and the
     * disabled color; only the tap handling checks enable.
     */
    inner class BottomSheetShareVH(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.module_bottom_sheet_share_item)) {

        /**
         * 显示数据
         */
        fun setData(item: BottomDialogBtn, position: Int) {
            itemView.setOnClickListener {
                if (item.enable) {
                    onClick?.invoke(position, it)
                }
            }
            //显示标题
            itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
            //显示图片
            itemView.findViewById<ImageView>(R.id.icon).setImageResource(item.iconRes)

            onDecorate?.invoke(position, itemView)
        }
    }
}
