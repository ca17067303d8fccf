/*
 * No-argument callback that signals some data has changed.
 */
package com.syvato.commonlib.widget.picker.wheel.adapter

interface DataChangeListener {
    fun onDataChange()
}
