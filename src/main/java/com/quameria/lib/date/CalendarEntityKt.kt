@file:JvmName("CalendarEntityKt")

package com.quameria.lib.date

import java.util.Calendar
import java.util.Date

fun Date.isTheSameDay(comparedDate: Date): Boolean {
	// Counts whole epoch days in UTC (86,400,000 ms each), so dates match only within the same UTC
	// day.
	val day = time / (24 * 60 * 60 * 1000)
	val comparedDay = comparedDate.time / (24 * 60 * 60 * 1000)
	return day == comparedDay
}

fun Calendar.withTime(date: Date) {
	// Resets the calendar, then zeroes the time of day in its own time zone.
	clear()
	time = date
	set(Calendar.HOUR_OF_DAY, 0)
	set(Calendar.MINUTE, 0)
	set(Calendar.SECOND, 0)
	set(Calendar.MILLISECOND, 0)
}

const val EMPTY_COLUMN_COUNT = 1
const val MONTH_COLUMN_COUNT = 7
const val DAY_COLUMN_COUNT = 1
const val TOTAL_COLUMN_COUNT = 7
