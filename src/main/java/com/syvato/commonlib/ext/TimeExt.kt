/*
 * Turns Long durations into display text or into day, hour, minute and second parts, and checks
 * whether a millisecond timestamp falls on today's calendar day. formatTime reads its receiver as
 * seconds, while formatMillisInFuture reads its receiver as milliseconds.
 */
package com.syvato.commonlib.ext

import java.util.Calendar
import java.util.Date

/**
 * 格式倒计时数字
 * @return String
 */
fun Long.formatTime(): String {
    val second = this % 60
    val minuteAll = this / 60
    var hour: Long
    var minute: Long
    var timeStr: String
    // For example, 3725 gives minuteAll 62, minute 2 and hour 1, so the result is "01:02:05".
    // Under an hour the result is "mm:ss", and under a minute it is "00:ss". Hours never roll over
    // into days.
    if (minuteAll > 0) {
        minute = minuteAll % 60
        hour = minuteAll / 60
        if (hour > 0) {
            //大于1小时
            timeStr = if (hour >= 10) "$hour" else "0$hour"
            timeStr = timeStr + ":" + if (minute >= 10) "$minute" else "0$minute"
            timeStr =
                timeStr + ":" + if (second >= 10) "$second" else "0$second"
        } else {
            timeStr = if (minute >= 10) "$minute" else "0$minute"
            timeStr =
                timeStr + ":" + if (second >= 10) "$second" else "0$second"
        }
    } else {
        timeStr = "00"
        timeStr = timeStr + ":" + if (second >= 10) "$second" else "0$second"
    }
    return timeStr
}

/**
 * 格式化距离指定日期还剩多少时间的格式
 * xx天xx小时xx分钟xx秒
 */
inline fun Long.formatMillisInFuture(invoke: (day: Int, hour: Int, minute: Int, second: Int) -> Unit) {
    val dayMillis = 86_400_000L
    val hourMillis = 60 * 60 * 1000L
    val minuteMillis = 60 * 1000L
    // Each part takes the remainder by the next larger unit before dividing. For example,
    // 90_061_000 gives 1, 1, 1, 1.
    val day = (this / dayMillis).toInt()
    val hour = (this % dayMillis / hourMillis).toInt()
    val minute = (this % hourMillis / minuteMillis).toInt()
    val second = (this % minuteMillis / 1000).toInt()
    invoke(day, hour, minute, second)
}


/**
 * Both calendars use the default time zone, so the year and day-of-year of now and of the receiver
 * are compared in local time.
 */
val Long.isSameDay: Boolean
        get() {
            val calendarA = Calendar.getInstance()
            val calendarB = Calendar.getInstance()
            calendarA.time = Date()
            calendarB.time = Date(this)
            return calendarA[Calendar.YEAR] == calendarB[Calendar.YEAR] &&
                    calendarA[Calendar.DAY_OF_YEAR] == calendarB[Calendar.DAY_OF_YEAR]
        }
