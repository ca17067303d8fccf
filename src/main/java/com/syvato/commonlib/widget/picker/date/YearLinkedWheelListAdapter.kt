/*
 * Top wheel of the date picker, listing the years from startYear to startYear + maxLimit, narrowed
 * to the years of minCalendar and maxCalendar when they are given.
 */
package com.syvato.commonlib.widget.picker.date

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean
import com.syvato.commonlib.widget.picker.wheel.adapter.TopLevelBaseLinkedWheelListAdapter
import java.util.Calendar

/** Years startYear..startYear + maxLimit, limited to the years of minCalendar and maxCalendar. */
class YearLinkedWheelListAdapter(
    private val startYear: Int,
    private val maxLimit: Int,
    private val defCalendar: Calendar,
    private val maxCalendar: Calendar?,
    private val minCalendar: Calendar?
) : TopLevelBaseLinkedWheelListAdapter<YearPickerBean>() {

    override fun getList(): List<YearPickerBean> {
        val first = maxOf(startYear, minCalendar?.get(Calendar.YEAR) ?: startYear)
        // Example: startYear 2000, maxLimit 30, a minCalendar in 2010 and no maxCalendar give
        // 2010..2030.
        val last = minOf(startYear + maxLimit, maxCalendar?.get(Calendar.YEAR) ?: (startYear + maxLimit))
        return (first..last).map { YearPickerBean(it) }
    }

    override fun defIndex(curList: List<YearPickerBean>) = curList.indexOfFirst { it.year == defCalendar.get(Calendar.YEAR) }

    /**
     * The top wheel has no level above it.
     */
    override fun defUpLevel(): IMultiPickerBean? = null
}
