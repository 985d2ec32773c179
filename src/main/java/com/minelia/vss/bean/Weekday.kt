package com.minelia.vss.bean

import com.minelia.vss.utils.TimeUtil
import java.util.Calendar

/**
 * One cell of a month grid, read from the calendar's current day.
 */
class Weekday(cal: Calendar) {
    val day: Int = cal[Calendar.DAY_OF_MONTH]

    /** The day as yyyy-MM-dd, the form the record queries take. */
    val date: String = TimeUtil.format(cal.timeInMillis)
    var isToday = false
    var isCurrentMonth = false
}
