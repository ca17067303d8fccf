/*
 * Base for a linked wheel whose list never depends on an upper-level selection; subclasses supply
 * it through getList().
 */
package com.syvato.commonlib.widget.picker.wheel.adapter

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean

abstract class TopLevelBaseLinkedWheelListAdapter<T : IMultiPickerBean> : BaseLinkedWheelListAdapter<IMultiPickerBean, T>() {


    abstract fun getList(): List<T>

    final override fun getList(upLevelSelect: IMultiPickerBean): List<T> = getList()


}
