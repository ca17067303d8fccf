/*
 * Builds the top wheel of a linked time picker. getList makes one HourPickerBean per hour in an
 * inclusive range, and defIndex finds the row that matches the hour of defCalendar.
 */
package com.syvato.commonlib.widget.picker.timer

import com.syvato.commonlib.widget.picker.wheel.IMultiPickerBean
import com.syvato.commonlib.widget.picker.wheel.adapter.TopLevelBaseLinkedWheelListAdapter
import java.util.Calendar

/**
 * Any minHour or maxHour of -1 or lower leaves that bound open, so the default range is 0 to 23.
 */
class HourLinkageWheelListAdapter(private val defCalendar: Calendar, private val minHour: Int = -1, private val maxHour: Int = -1) :
        TopLevelBaseLinkedWheelListAdapter<HourPickerBean>() {


    override fun getList(): List<HourPickerBean> {
        val list = mutableListOf<HourPickerBean>()

        val minLv = if (this.minHour > -1) {
            this.minHour
        } else {
            0
        }
        val maxLv = if (this.maxHour > -1) {
            this.maxHour
        } else {
            23
        }

        // A lower bound above the upper one gives an empty list, for example minHour 20 with
        // maxHour 5.
        if (minLv > maxLv) {
            return list
        }

        // Both ends are included: minHour 9 with maxHour 11 gives the rows 9, 10 and 11.
        var lv = minLv
        while (true) {
            val item = HourPickerBean(lv)
            list.add(item)
            if (lv == maxLv) {
                break
            }
            lv++
        }
        return list
    }

    /**
     * Returns -1 when no row holds the calendar's hour, for example hour 3 when the range is 8 to
     * 20.
     */
    override fun defIndex(curList: List<HourPickerBean?>): Int {
        curList.forEachIndexed { index, bean ->
            if (bean?.hour == defCalendar.get(Calendar.HOUR_OF_DAY)) {
                return index
            }
        }
        return -1
    }

    /**
     * As the top wheel, it has no parent selection to supply.
     */
    override fun defUpLevel(): IMultiPickerBean? {
        return null
    }
}
