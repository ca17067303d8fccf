/*
 * Lists the 0-based months of the chosen year, or of defCalendar's year. The list starts at
 * minCalendar's month when the year matches minCalendar and ends at maxCalendar's month when it
 * matches maxCalendar.
 */
package com.syvato.commonlib.widget.picker.date

import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import java.util.Calendar

/** Months of the selected year, limited by minCalendar and maxCalendar within their own years. */
class MonthLinkedWheelListAdapter(
    private val defCalendar: Calendar,
    private val maxCalendar: Calendar?,
    private val minCalendar: Calendar?
) : BaseLinkedWheelListAdapter<YearPickerBean, MonthPickerBean>() {

    override fun getList(upLevelSelect: YearPickerBean?): List<MonthPickerBean> {
        val year = upLevelSelect?.year ?: defCalendar.get(Calendar.YEAR)
        // Example: a minCalendar in March of that year (month 2) gives months 2..11.
        val first = if (minCalendar?.get(Calendar.YEAR) == year) minCalendar!!.get(Calendar.MONTH) else 0
        val last = if (maxCalendar?.get(Calendar.YEAR) == year) maxCalendar!!.get(Calendar.MONTH) else 11
        return (first..last).map { MonthPickerBean(year, it) }
    }

    override fun defUpLevel() = YearPickerBean(defCalendar.get(Calendar.YEAR))

    /**
     * The result is -1 when the default month is outside the list.
     */
    override fun defIndex(curList: List<MonthPickerBean>) = curList.indexOfFirst { it.month == defCalendar.get(Calendar.MONTH) }
}
