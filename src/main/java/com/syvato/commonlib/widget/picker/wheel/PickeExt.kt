/*
 * Extension functions on Context that build, show and return a PickerView for single-column,
 * multi-column, chained date, time and address selection. Each function creates the view, sets the
 * title and the optional remind text, attaches one or more wheel adapters, and wraps the caller's
 * onClick in the right-button handler. The date, time and address variants build a chain of linked
 * adapters with bindNextLevelAdapter according to bit flags, then pass it to showLinkedPicker.
 * Their click handlers read each adapter's selectItem at click time and pass the result to the
 * caller.
 */
package com.syvato.commonlib.widget.picker.wheel

import android.content.Context

import com.syvato.commonlib.model.address.PickAddress
import com.syvato.commonlib.widget.picker.PickerView
import com.syvato.commonlib.widget.picker.address.AreaLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.address.CityLinkageWheelListAdapter
import com.syvato.commonlib.widget.picker.address.ProvinceLinkageWheelListAdapter
import com.syvato.commonlib.widget.picker.date.DayLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.date.DayPickerBean
import com.syvato.commonlib.widget.picker.date.MonthLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.date.YearLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.timer.HourLinkageWheelListAdapter
import com.syvato.commonlib.widget.picker.timer.MinuteLinkageWheelListAdapter
import com.syvato.commonlib.widget.picker.timer.SecondLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.timer.SecondPickerBean
import com.syvato.commonlib.widget.picker.wheel.adapter.BaseLinkedWheelListAdapter
import com.syvato.commonlib.widget.picker.wheel.adapter.SingleWheelListAdapter

import java.util.Calendar

fun <T : IMultiPickerBean> Context.showSinglePicker(
        title: String?,
        remind: String? = null,
        data: List<T>,
        defIndex: Int,
        onClick: PickerView.(T) -> Boolean
): PickerView? {
    // Empty data returns null before any view is created, so callers must handle a missing picker.
    if (data.isEmpty()) return null
    val view = PickerView(this)
    view.setTitle(title)
    if (remind != null) {
        view.setRemind(remind)
    }
    val adapter = SingleWheelListAdapter(data, defIndex)
    view.setAdapter(adapter)
    // The adapter is read when the button is pressed, not when the picker is built, so onClick
    // gets whatever is selected at that moment; the !! requires a selection to exist then. The
    // Boolean from onClick is returned to configRightBtn.
    view.configRightBtn {
        onClick(it, adapter.selectItem!!)
    }
    view.show()
    return view
}

fun Context.showMultiPicker(
        title: String,
        remind: String? = null,
        adapters: List<SingleWheelListAdapter<*>>,
        onClick: PickerView.() -> Boolean
): PickerView? {
    // As with the single picker, an empty adapter list gives null and nothing is shown.
    if (adapters.isEmpty()) return null
    val view = PickerView(this)
    view.setTitle(title)
    if (remind != null) {
        view.setRemind(remind)
    }
    view.setAdapters(adapters)
    view.configRightBtn {
        onClick(it)
    }
    view.show()
    return view
}

/**
 * Unlike the other helpers this always returns a view, and adapter and secondAdapter are separate
 * chains, each with its own linked levels.
 */
fun Context.showLinkedPicker(
        title: String,
        remind: String? = null,
        adapter: BaseLinkedWheelListAdapter<*, *>,
        secondAdapter: BaseLinkedWheelListAdapter<*, *>? = null,
        onClick: PickerView.() -> Boolean
): PickerView {
    val view = PickerView(this)
    view.setTitle(title)
    if (remind != null) {
        view.setRemind(remind)
    }
    view.setAdapter(adapter, secondAdapter)
    view.configRightBtn {
        onClick(it)
    }
    view.show()
    return view
}

fun Context.showDatePicker(
        title: String,
        remind: String? = null,
        bygoneExclusive: Boolean = false,
        dateType: Int = 1,
        defCalendar: Calendar = Calendar.getInstance(),
        startYear: Int = 2000,
        maxLimit: Int = 49,
        minHour: Int = -1,
        maxHour: Int = -1,
        custom: BaseLinkedWheelListAdapter<DayPickerBean, *>? = null,
        maxCalendar: Calendar? = null,
        minCalendar: Calendar? = null,
        onClick: PickerView.(Calendar) -> Boolean
): PickerView {
    // excluding past dates means the lower bound is now
    val lowerCalendar: Calendar? = if (bygoneExclusive) Calendar.getInstance() else minCalendar
    // The year wheel is always built, so the default dateType of 1 gives a year-only picker
    // because no other bit is checked. For example, 6 (2|4) gives year, month and day, and 54 adds
    // hour and minute.
    val adapter: YearLinkedWheelListAdapter = YearLinkedWheelListAdapter(startYear, maxLimit, defCalendar, maxCalendar, lowerCalendar)
    var monthAdapter: MonthLinkedWheelListAdapter? = null
    var dayAdapter: DayLinkedWheelListAdapter? = null
    // dateType bits: 2 = month, 4 = day, 16 = hour, 32 = minute
    if (dateType and 2 == 2) {
        monthAdapter = MonthLinkedWheelListAdapter(defCalendar, maxCalendar, lowerCalendar)
        adapter.bindNextLevelAdapter(monthAdapter)
        if (dateType and 4 == 4) {
            dayAdapter = DayLinkedWheelListAdapter(defCalendar, maxCalendar, lowerCalendar)
            monthAdapter.bindNextLevelAdapter(dayAdapter)
            // custom is only linked below the day wheel, so it is ignored unless bits 2 and 4 are
            // both set.
            dayAdapter.bindNextLevelAdapter(custom)
        }
    }
    var hourAdapter: HourLinkageWheelListAdapter? = null
    if (dateType and 16 == 16) {
        hourAdapter = HourLinkageWheelListAdapter(defCalendar, minHour, maxHour)
    }
    var minuteAdapter: MinuteLinkageWheelListAdapter? = null
    // Minutes need the hour wheel, so bit 32 without bit 16 adds nothing.
    if (null != hourAdapter && dateType and 32 == 32) {
        minuteAdapter = MinuteLinkageWheelListAdapter(defCalendar)
        hourAdapter.bindNextLevelAdapter(minuteAdapter)
    }
    // The hour chain goes in as the second adapter, a separate column group from the year chain.
    return showLinkedPicker(title, remind, adapter, hourAdapter, onClick = out@{
        // The date fields are reset before the selections are written, so a missing month or day
        // wheel gives January or the 1st. Hour and minute are not reset, so without those wheels
        // they keep defCalendar's values. defCalendar itself is changed in place and handed to
        // onClick.
        defCalendar.set(Calendar.YEAR, 0)
        defCalendar.set(Calendar.MONTH, 0)
        defCalendar.set(Calendar.DAY_OF_MONTH, 1)
        adapter.selectItem?.year?.let {
            defCalendar.set(Calendar.YEAR, it)
        }
        monthAdapter?.selectItem?.month?.let {
            defCalendar.set(Calendar.MONTH, it)
        }
        dayAdapter?.selectItem?.day?.let {
            defCalendar.set(Calendar.DAY_OF_MONTH, it)
        }
        hourAdapter?.selectItem?.hour?.let {
            defCalendar.set(Calendar.HOUR_OF_DAY, it)
        }
        minuteAdapter?.selectItem?.minute?.let {
            defCalendar.set(Calendar.MINUTE, it)
        }
        onClick(defCalendar)
    })
}

fun Context.showTimerPicker(
        title: String,
        remind: String? = null,
        dateType: Int = 16,
        defCalendar: Calendar = Calendar.getInstance(),
        minHour: Int = -1,
        maxHour: Int = -1,
        custom: BaseLinkedWheelListAdapter<SecondPickerBean, *>? = null,
        onClick: PickerView.(Calendar) -> Boolean
): PickerView {
    // The hour wheel always exists; the default dateType of 16 sets neither the minute nor the
    // second bit, so it shows hours only.
    val adapter = HourLinkageWheelListAdapter(defCalendar, minHour, maxHour)
    var minuteAdapter: MinuteLinkageWheelListAdapter? = null
    var secondAdapter: SecondLinkedWheelListAdapter? = null
    // dateType bits: 32 = minute, 64 = second
    if (dateType and 32 == 32) {
        minuteAdapter = MinuteLinkageWheelListAdapter(defCalendar)
        adapter.bindNextLevelAdapter(minuteAdapter)
        if (dateType and 64 == 64) {
            secondAdapter = SecondLinkedWheelListAdapter(defCalendar)
            minuteAdapter.bindNextLevelAdapter(secondAdapter)
            // As in the date picker, custom is only attached after the seconds wheel.
            secondAdapter.bindNextLevelAdapter(custom)
        }
    }
    return showLinkedPicker(title, remind, adapter, onClick = out@{
        // Only time fields are zeroed and then overwritten, so the date part of defCalendar passes
        // through unchanged; a missing minute or second wheel leaves 0.
        defCalendar.set(Calendar.HOUR_OF_DAY, 0)
        defCalendar.set(Calendar.MINUTE, 0)
        defCalendar.set(Calendar.SECOND, 0)
        adapter.selectItem?.hour?.let {
            defCalendar.set(Calendar.HOUR_OF_DAY, it)
        }
        minuteAdapter?.selectItem?.minute?.let {
            defCalendar.set(Calendar.MINUTE, it)
        }
        secondAdapter?.selectItem?.second?.let {
            defCalendar.set(Calendar.SECOND, it)
        }
        onClick(defCalendar)
    })
}

fun Context.showAddressPicker(
        title: String,
        remind: String? = null,
        dateType: Int = 1,
        data: List<PickAddress>,
        defProvince: PickAddress? = null,
        defCity: PickAddress? = null,
        defArea: PickAddress? = null,
        custom: BaseLinkedWheelListAdapter<PickAddress, *>? = null,
        onClick: PickerView.(PickAddress?, PickAddress?, PickAddress?) -> Boolean
): PickerView {
    // Provinces come from data; the city and area adapters get only their defaults here and depend
    // on bindNextLevelAdapter to receive the lower levels.
    val adapter = ProvinceLinkageWheelListAdapter(data, defProvince)
    var cityAdapter: CityLinkageWheelListAdapter? = null
    var areaAdapter: AreaLinkedWheelListAdapter? = null
    // dateType bits: 2 = city, 4 = area
    if (dateType and 2 == 2) {
        cityAdapter = CityLinkageWheelListAdapter(defCity)
        adapter.bindNextLevelAdapter(cityAdapter)
        if (dateType and 4 == 4) {
            areaAdapter = AreaLinkedWheelListAdapter(defArea)
            cityAdapter.bindNextLevelAdapter(areaAdapter)
            areaAdapter.bindNextLevelAdapter(custom)
        }
    }
    return showLinkedPicker(title, remind, adapter, onClick = out@{
        // cityAdapter and areaAdapter stay null when their bits are unset, so onClick gets null
        // for those levels as well as for an empty selection.
        onClick(adapter.selectItem, cityAdapter?.selectItem, areaAdapter?.selectItem)
    })
}
