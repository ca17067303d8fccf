/*
 * Wheel adapter that always serves the constructor's list and starting index, ignoring the list it
 * is given.
 */
package com.syvato.commonlib.widget.picker.wheel.adapter

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean

class SingleWheelListAdapter<T : IMultiPickerBean>(
    val data: List<T>,
    private val defIndex: Int
) : BaseWheelListAdapter<T>() {

    override fun initList(): List<T> = data

    override fun defIndex(curList: List<T>): Int = defIndex

}
