/*
 * Items for the date picker's year, month and day wheels, each labelled with its number and a unit
 * character.
 */
package com.syvato.commonlib.widget.picker.date

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean

class YearPickerBean(val year: Int) : IMultiPickerBean {
    override fun getText() = "${year}年"
}

/** month is 0-based, as in Calendar.MONTH. */
class MonthPickerBean(val year: Int, val month: Int) : IMultiPickerBean {
    /**
     * Month 0 shows as 1月.
     */
    override fun getText() = "${month + 1}月"
}

class DayPickerBean(val day: Int) : IMultiPickerBean {
    override fun getText() = "${day}日"
}
