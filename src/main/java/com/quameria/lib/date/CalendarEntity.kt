/*
 * Models the kinds of calendar grid cell, each carrying its column span, its view type ordinal and
 * its selection state.
 */
package com.quameria.lib.date

import com.quameria.lib.date.CalendarType.DAY
import com.quameria.lib.date.CalendarType.EMPTY
import com.quameria.lib.date.CalendarType.MONTH
import com.quameria.lib.date.DateState.WEEKDAY
import java.util.Date

sealed class CalendarEntity(
		val columnCount: Int,
		val calendarType: Int,
		val selectionType: SelectionType
) {
	object Empty : CalendarEntity(EMPTY_COLUMN_COUNT, EMPTY.ordinal, SelectionType.NONE)

	/**
	 * Spans MONTH_COLUMN_COUNT, which is 7, the same as TOTAL_COLUMN_COUNT, so a month label fills
	 * a whole row.
	 */
	data class Month(val label: String) : CalendarEntity(MONTH_COLUMN_COUNT, MONTH.ordinal, SelectionType.NONE)

	/**
	 * The day's selection is passed up as selectionType, so the two always match.
	 */
	data class Day(
			val label: String,
			val prettyLabel: String,
			val date: Date,
			val selection: SelectionType = SelectionType.NONE,
			val state: DateState = WEEKDAY,
			val isRange: Boolean = false
	) : CalendarEntity(DAY_COLUMN_COUNT, DAY.ordinal, selection)

}
