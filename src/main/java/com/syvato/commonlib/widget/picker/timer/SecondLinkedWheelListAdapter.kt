/*
 * Builds the third wheel, which depends on the minute wheel. Each SecondPickerBean in the
 * inclusive range copies the hour and minute from the selected MinutePickerBean, so one second row
 * carries the whole time. defUpLevel rebuilds a minute bean from defCalendar with both fields set,
 * and defIndex picks the row for its second.
 */
package com.syvato.commonlib.widget.picker.timer

import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import java.util.Calendar

class SecondLinkedWheelListAdapter(private val defCalendar: Calendar, private val minSecond: Int = -1, private val maxSecond: Int = -1) :
        BaseLinkedWheelListAdapter<MinutePickerBean, SecondPickerBean?>() {

    override fun getList(upLevelSelect: MinutePickerBean?): List<SecondPickerBean> {
        // Unlike the minute wheel, a null parent gives no rows at all rather than falling back to
        // a default.
        if (upLevelSelect == null) {
            return mutableListOf()
        }
        val hours = upLevelSelect.hour
        val minute = upLevelSelect.minute

        // A bound of -1 or lower stays open, so the defaults cover 0 to 59. A minimum above the
        // maximum gives an empty list.
        val minLv = if (this.minSecond > -1) {
            this.minSecond
        } else {
            0
        }
        val maxLv = if (this.maxSecond > -1) {
            this.maxSecond
        } else {
            59
        }

        val list = mutableListOf<SecondPickerBean>()
        if (minLv > maxLv) {
            return list
        }

        // Both ends are included: minSecond 58 with the default maximum gives the rows 58 and 59.
        var lv = minLv
        while (true) {
            val item = SecondPickerBean(lv)
            item.hour = hours
            item.minute = minute
            list.add(item)
            if (lv == maxLv) {
                break
            }
            lv++
        }
        return list
    }

    override fun defUpLevel(): MinutePickerBean {
        val bean = MinutePickerBean(defCalendar.get(Calendar.MINUTE))
        // Setting hour as well means the seconds built under this default parent carry the
        // calendar's hour, not 0.
        bean.hour = defCalendar.get(Calendar.HOUR_OF_DAY)
        return bean
    }

    override fun defIndex(curList: List<SecondPickerBean?>): Int {
        curList.forEachIndexed { index, bean ->
            if (bean?.second == defCalendar.get(Calendar.SECOND)) {
                return index
            }
        }
        return -1
    }
}
