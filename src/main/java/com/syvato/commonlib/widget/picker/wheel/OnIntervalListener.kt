/*
 * Single no-argument callback, resetSelectDate, for an implementing class to handle.
 */
package com.syvato.commonlib.widget.picker.wheel

/** 用于重置滚轮组件中间选中的时间 */
interface OnIntervalListener {
    fun resetSelectDate()
}
