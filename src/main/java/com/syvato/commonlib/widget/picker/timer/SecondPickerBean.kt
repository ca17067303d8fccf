package com.syvato.commonlib.widget.picker.timer

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean

/** A second, carrying the hour and minute it belongs to; shows as e.g. "30秒". */
class SecondPickerBean(var second: Int) : IMultiPickerBean {
    var hour: Int = 0
    var minute: Int = 0

    override fun getText() = "${second}秒"
}
