/*
 * Shows the menu section as an inner RecyclerView of icon-and-title entries. One
 * ObservableAdapterList per holder backs a SingleAdapter created in init. Each bind replaces the
 * list's contents with the model's jingangItemList. The nested VH draws each HomeItem and forwards
 * taps to HomeItem.jump.
 */
package com.syvato.user.main.home.vh

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvato.commonlib.adapter.SingleAdapter
import com.syvato.commonlib.adapter.cell.BaseVH4KAE
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.adapter.observable.ObservableAdapterList
import com.syvato.commonlib.ext.createItemView
import com.syvato.commonlib.ext.loadImage
import com.syvato.user.R
import com.syvato.user.main.home.model.HomeCellModel
import com.syvato.user.main.home.model.HomeItem

class HomePageMenuVH(parent: ViewGroup) : BaseVH4KAE<HomeCellModel>(
    parent.createItemView(R.layout.item_main_home_page_product_menu)
) {
    /**
     * Created once per holder and shared by the adapter, so setViewData only swaps the data and
     * never the adapter.
     */
    private val list = ObservableAdapterList<HomeItem>()


    init {
        containerView.findViewById<RecyclerView>(R.id.recyclerview).adapter = SingleAdapter(list, {
            VH(it)
        })

        // Nested scrolling is turned off so this inner list does not take part in the parent's
        // nested scroll.
        containerView.findViewById<RecyclerView>(R.id.recyclerview).isNestedScrollingEnabled=false

    }

    override fun setViewData(
        mContext: Context,
        item: HomeCellModel,
        position: Int,
        viewType: Int
    ) {
        list.setNewData(item.jingangItemList)
    }


    /**
     * One menu entry. Like the outer holder, it sets its click listener once and reads the item
     * bound at tap time.
     */
    class VH(parent: ViewGroup) : BaseViewHolder<HomeItem>(
        parent.createItemView(R.layout.item_main_home_page_product_menu_child)
    ) {
        private val ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        private val tvName = itemView.findViewById<TextView>(R.id.tvName)

        init {
            itemView.setOnClickListener {
                item.jump(getContext())
            }
        }

        override fun setViewData(
            mContext: Context,
            item: HomeItem,
            position: Int,
            viewType: Int
        ) {
            // Requests the image at the width and height already set on the cover's layout params.
            ivCover.loadImage(
                item.imgUrl,
                width = ivCover.layoutParams.width,
                height = ivCover.layoutParams.height
            )

            tvName.text = item.title

            // A null textColor falls back to #141414. A string that Color.parseColor cannot read
            // makes it throw IllegalArgumentException.
            tvName.setTextColor(Color.parseColor(item.textColor ?: "#141414"))
        }
    }
}
