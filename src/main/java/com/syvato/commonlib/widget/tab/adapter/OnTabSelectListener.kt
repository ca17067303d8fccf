/*
 * Callback that receives the index of a clicked tab title.
 */
package com.syvato.commonlib.widget.tab.adapter

interface OnTabSelectListener {
    fun onSelect(index: Int)
}
