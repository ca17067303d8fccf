/*
 * Shows a partial-shadow popup where the user picks a date and/or time on wheel columns, then
 * reports the choice through callbacks. onCreate reads the bits of dateType and builds linked
 * wheel adapters: a year → month → day chain and a separate hour → minute chain. It hands the head
 * of each chain to the IntervalWheelView and wires the confirm and reset buttons. Confirm builds a
 * Calendar from whichever adapters exist, stores it in selectedCal, invokes onConfirm and
 * dismisses. Reset clears selectedCal, invokes onReset with null and dismisses.
 */
package com.syvato.commonlib.widget.filter.date

import android.content.Context
import android.view.View
import com.syvato.commonlib.R
import com.syvato.commonlib.widget.dialog.xpopup.core.PartShadowPopupView
import com.syvato.commonlib.widget.picker.date.DayLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.date.DayPickerBean
import com.syvato.commonlib.widget.picker.date.MonthLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.date.MonthPickerBean
import com.syvato.commonlib.widget.picker.date.YearLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.date.YearPickerBean
import com.syvato.commonlib.widget.picker.timer.HourLinkageWheelListAdapter
import com.syvato.commonlib.widget.picker.timer.HourPickerBean
import com.syvato.commonlib.widget.picker.timer.MinuteLinkageWheelListAdapter
import com.syvato.commonlib.widget.picker.timer.MinutePickerBean
import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import java.util.Calendar

/**
 * 时间选择弹窗
 */
class DateFilterPop(
    context: Context,
    /**
     * 日期选择的类型，按位组合：1 年，2 月，4 日，16 时，32 分
     */
    private val dateType: Int = 1,

    /**
     * 可以选择的最大值
     */
    private val maxCalendar: Calendar? = null,

    /**
     * 可以选择的最小值
     */
    private val minCalendar: Calendar? = null,

    /**
     * 默认选中的值
     */
    private val defCalendar: Calendar = Calendar.getInstance(),

    /**
     * 是否排除过期的时间，为 true 时最小值为当前时间
     */
    private val bygoneExclusive: Boolean = false,

    /**
     * 从哪一年开始
     */
    private val startYear: Int = 2000,

    /**
     * 显示多少年
     */
    private val maxLimit: Int = 50 - 1,

    /**
     * 最小的小时
     */
    private val minHour: Int = -1,

    /**
     * 最大的小时
     */
    private val maxHour: Int = -1,

    /**
     * 绑定在 [DayLinkedWheelListAdapter] 之后的自定义下一级
     */
    private val custom: BaseLinkedWheelListAdapter<DayPickerBean, *>? = null,

    private val onConfirm: ((calendar: Calendar) -> Unit)? = null,
    private val onReset: ((calendar: Calendar?) -> Unit)? = null
) : PartShadowPopupView(context) {
    /**
     * Looked up in onCreate and stays null before that.
     */
    private var bizIntervalWheelView: IntervalWheelView? = null

    /**
     * Last result: the Calendar built on confirm, or null after reset or before any button press.
     */
    var selectedCal: Calendar? = null

    /**
     * This layout must contain bizIntervalWheelView, tvConfirm and tvReset, which onCreate looks
     * up by id.
     */
    override fun getImplLayoutId(): Int = R.layout.module_date_filter_pop


    override fun onCreate() {
        bizIntervalWheelView = findViewById(R.id.bizIntervalWheelView)

        // 是否排除过期的时间
        val minCalendar: Calendar? = if (bygoneExclusive) {
            // When bygoneExclusive is set, the moment the popup is created replaces the
            // minCalendar argument as the lower bound for every date adapter.
            Calendar.getInstance()
        } else {
            minCalendar
        }
        // The year column is always created, whatever bit 1 of dateType holds.
        val yearAdapter = YearLinkedWheelListAdapter(
            startYear,
            maxLimit,
            defCalendar,
            maxCalendar,
            minCalendar
        )
        val monthAdapter: MonthLinkedWheelListAdapter?
        var dayAdapter: DayLinkedWheelListAdapter? = null
        // Month appears only when bit 2 is set, and day also needs bit 4, so dateType 5 (year +
        // day) yields only a year column.
        if (dateType and 2 == 2) {
            monthAdapter = MonthLinkedWheelListAdapter(
                defCalendar,
                maxCalendar,
                minCalendar
            )
            // Binding makes the month adapter the year's next level, which IntervalWheelView
            // follows to add a column for it.
            yearAdapter.bindNextLevelAdapter(monthAdapter)

            if (dateType and 4 == 4) {
                dayAdapter = DayLinkedWheelListAdapter(
                    defCalendar,
                    maxCalendar,
                    minCalendar
                )
                monthAdapter.bindNextLevelAdapter(dayAdapter)
                // The custom adapter hangs only off the day column, so when month or day is off it
                // is never shown.
                dayAdapter.bindNextLevelAdapter(custom)
            }
        } else {
            monthAdapter = null
        }

        var hourAdapter: HourLinkageWheelListAdapter? = null
        var minuteAdapter: MinuteLinkageWheelListAdapter? = null
        // Hour and minute form a second chain independent of the date chain; minute needs both
        // bits 16 and 32, so 32 alone adds nothing.
        if (dateType and 16 == 16) {
            hourAdapter = HourLinkageWheelListAdapter(
                defCalendar,
                minHour,
                maxHour
            )

            if (hourAdapter != null && dateType and 32 == 32) {
                minuteAdapter = MinuteLinkageWheelListAdapter(
                    defCalendar
                )
                hourAdapter.bindNextLevelAdapter(minuteAdapter)
            }
        }

        // Passes both chain heads; the view walks each chain and adds one wheel per level, and
        // hourAdapter is null unless bit 16 is set.
        bizIntervalWheelView?.setAdapter(yearAdapter, hourAdapter)
        val tvConfirm = findViewById<View>(R.id.tvConfirm)
        tvConfirm.setOnClickListener {
            // Starts from the click moment, then forces year 0, January and day 1, so an absent
            // date column yields a fixed value; hour and minute keep the current time unless a
            // time column supplies them, and seconds and milliseconds always do.
            val selCal = Calendar.getInstance()
            selCal.set(
                Calendar.YEAR,
                0
            )
            selCal.set(
                Calendar.MONTH,
                0
            )
            selCal.set(
                Calendar.DATE,
                1
            )

            // Each field is overwritten only if its adapter exists and its selected item has the
            // expected bean type; for example dateType 3 yields the chosen year and month with day
            // 1.
            val selectYear = yearAdapter.getSelectItem() as? YearPickerBean
            if (selectYear != null) {
                selCal.set(
                    Calendar.YEAR,
                    selectYear.year
                )
            }
            // The bean's month goes straight into Calendar.MONTH, which counts January as 0, so it
            // must already use that base.
            val selectMonth = monthAdapter?.getSelectItem() as? MonthPickerBean
            if (selectMonth != null) {
                selCal.set(
                    Calendar.MONTH,
                    selectMonth.month
                )
            }
            val selectDay = dayAdapter?.getSelectItem() as? DayPickerBean
            if (selectDay != null) {
                selCal.set(
                    Calendar.DATE,
                    selectDay.day
                )
            }
            val selectHour = hourAdapter?.getSelectItem() as? HourPickerBean
            if (selectHour != null) {
                selCal.set(
                    Calendar.HOUR_OF_DAY,
                    selectHour.hour
                )
            }
            val minutePickerBean = minuteAdapter?.getSelectItem() as? MinutePickerBean
            if (minutePickerBean != null) {
                selCal.set(
                    Calendar.MINUTE,
                    minutePickerBean.minute
                )
            }

            // Stored before onConfirm runs, so the callback can already read selectedCal.
            selectedCal = selCal
            onConfirm?.invoke(selCal)

            dismiss()
        }
        val tvReset = findViewById<View>(R.id.tvReset)
        tvReset.setOnClickListener {
            selectedCal = null
            // Reset always reports null, never a default Calendar.
            onReset?.invoke(null)
            dismiss()
        }
    }

}
