package com.syvato.commonlib.adapter.observable

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/**
 * DiffObservableList's default: items are the same, and unchanged, when they are equal.
 */
internal val DEFAULT_CALLBACK = object : DiffUtil.ItemCallback<Any>() {
    override fun areItemsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
}
