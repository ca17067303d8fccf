/*
 * Holds a minute and the hour it was listed under. The label shows only the minute followed by 分.
 */
package com.syvato.commonlib.widget.picker.timer

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean

class MinutePickerBean(var minute: Int) : IMultiPickerBean {
    var hour: Int = 0

    override fun getText(): String {
        return "${minute}分"
    }
}
