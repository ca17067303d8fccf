package com.syvato.commonlib.adapter

import android.view.ViewGroup
import com.syvato.commonlib.adapter.cell.BaseViewHolder

/**
 * Holder factory registered for one item type in MutableAdapter.
 */
class ViewHolderVm<T>(private val factory: (ViewGroup) -> BaseViewHolder<*>) {
    @Suppress("UNCHECKED_CAST")
    fun getVh(parent: ViewGroup): BaseViewHolder<T>? = factory(parent) as BaseViewHolder<T>
}
