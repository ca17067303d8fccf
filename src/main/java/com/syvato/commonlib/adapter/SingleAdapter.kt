package com.syvato.commonlib.adapter

import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseViewHolder
import com.syvato.commonlib.adapter.observable.ObservableAdapterList

/**
 * Adapter for a list with one item type: every item is bound by a holder made by vh.
 */
open class SingleAdapter<T>(
    val list: ObservableAdapterList<T>,
    private val vh: (ViewGroup) -> BaseViewHolder<T>
) : BaseAdapter<BaseViewHolder<*>>(list) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, flag: Int): BaseViewHolder<*> = vh(parent)

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int, flag: Int) {
        holder.extras = extraData
        @Suppress("UNCHECKED_CAST")
        (holder as BaseViewHolder<T>).setView(list[position], position)
    }

    override fun onViewRecycled(holder: BaseViewHolder<*>) {
        super.onViewRecycled(holder)
        holder.viewRecycled(holder.itemView)
    }
}
