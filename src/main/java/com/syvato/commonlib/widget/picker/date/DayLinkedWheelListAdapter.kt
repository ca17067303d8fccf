/*
 * Lists the days of the month chosen on the month wheel, or of defCalendar's month when nothing is
 * chosen. The start is trimmed by minCalendar and the end by maxCalendar when either falls in that
 * month.
 */
package com.syvato.commonlib.widget.picker.date

import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import java.util.Calendar

/** Days of the selected month, limited by minCalendar and maxCalendar within their own month. */
class DayLinkedWheelListAdapter(
    private val defCalendar: Calendar,
    private val maxCalendar: Calendar?,
    private val minCalendar: Calendar?
) : BaseLinkedWheelListAdapter<MonthPickerBean, DayPickerBean>() {

    override fun getList(upLevelSelect: MonthPickerBean?): List<DayPickerBean> {
        val month = upLevelSelect ?: defUpLevel()
        val days = Calendar.getInstance().apply {
            // Calling clear and then set makes getActualMaximum depend only on the year and month,
            // so a February in a leap year gives 29.
            clear()
            set(month.year, month.month, 1)
        }.getActualMaximum(Calendar.DAY_OF_MONTH)
        val first = if (sameMonth(minCalendar, month)) minCalendar!!.get(Calendar.DAY_OF_MONTH) else 1
        // Example: a maxCalendar on the 10th of that month gives days 1..10.
        val last = if (sameMonth(maxCalendar, month)) minOf(days, maxCalendar!!.get(Calendar.DAY_OF_MONTH)) else days
        return (first..last).map { DayPickerBean(it) }
    }

    private fun sameMonth(c: Calendar?, m: MonthPickerBean) =
        c != null && c.get(Calendar.YEAR) == m.year && c.get(Calendar.MONTH) == m.month

    override fun defUpLevel() = MonthPickerBean(defCalendar.get(Calendar.YEAR), defCalendar.get(Calendar.MONTH))

    /**
     * The result is -1 when the default day is not in the trimmed list.
     */
    override fun defIndex(curList: List<DayPickerBean>) = curList.indexOfFirst { it.day == defCalendar.get(Calendar.DAY_OF_MONTH) }
}
