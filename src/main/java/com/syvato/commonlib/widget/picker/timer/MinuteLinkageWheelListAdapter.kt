/*
 * Builds the minute wheel that depends on the hour wheel. getList makes one MinutePickerBean per
 * minute in an inclusive range and stamps each with the selected hour, so the next wheel can read
 * it back. defUpLevel builds an HourPickerBean from defCalendar's hour, and defIndex picks the row
 * that matches its minute.
 */
package com.syvato.commonlib.widget.picker.timer

import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import java.util.Calendar

class MinuteLinkageWheelListAdapter(private val defCalendar: Calendar, private val minMinute: Int = -1, private val maxMinute: Int = -1) :
        BaseLinkedWheelListAdapter<HourPickerBean, MinutePickerBean?>() {

    override fun getList(upLevelSelect: HourPickerBean?): List<MinutePickerBean> {
        // A null hour selection stamps every minute with hour 0.
        val hours = upLevelSelect?.hour ?: 0

        // A bound of -1 or lower stays open, so the default range is 0 to 59. A minimum above the
        // maximum returns an empty list.
        val minLv = if (this.minMinute > -1) {
            this.minMinute
        } else {
            0
        }
        val maxLv = if (this.maxMinute > -1) {
            this.maxMinute
        } else {
            59
        }

        val list = mutableListOf<MinutePickerBean>()
        if (minLv > maxLv) {
            return list
        }

        var lv = minLv
        while (true) {
            val item = MinutePickerBean(lv)
            item.hour = hours
            list.add(item)
            if (lv == maxLv) {
                break
            }
            lv++
        }
        return list
    }

    override fun defUpLevel(): HourPickerBean {
        return HourPickerBean(defCalendar.get(Calendar.HOUR_OF_DAY))
    }

    /**
     * Returns -1 when the calendar's minute falls outside the built range, for example minute 5
     * when minMinute is 30.
     */
    override fun defIndex(curList: List<MinutePickerBean?>): Int {
        curList.forEachIndexed { index, bean ->
            if (bean?.minute == defCalendar.get(Calendar.MINUTE)) {
                return index
            }
        }
        return -1
    }

}
