/*
 * Holds one hour value and labels it as the number followed by 时.
 */
package com.syvato.commonlib.widget.picker.timer

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean

class HourPickerBean(var hour: Int) : IMultiPickerBean {
    override fun getText(): String {
        return "${hour}时"
    }
}
