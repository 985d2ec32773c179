@file:JvmName("CalendarEntityKt")

package com.quameria.lib.date

import java.util.Calendar
import java.util.Date

fun Date.isTheSameDay(comparedDate: Date): Boolean {
	// Compares the year and day of year in the default time zone, so dates match within the same
	// local day.
	val day = Calendar.getInstance().apply { time = this@isTheSameDay }
	val comparedDay = Calendar.getInstance().apply { time = comparedDate }
	return day.get(Calendar.YEAR) == comparedDay.get(Calendar.YEAR) &&
		day.get(Calendar.DAY_OF_YEAR) == comparedDay.get(Calendar.DAY_OF_YEAR)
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
