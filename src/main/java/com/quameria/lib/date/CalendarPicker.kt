package com.quameria.lib.date

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quameria.lib.date.DateState.DISABLED
import com.quameria.lib.date.DateState.WEEKDAY
import com.quameria.lib.date.DateState.WEEKEND
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Month grids (weeks from Monday) of the last twelve months up to today, scrolled to the current
 * month; later days are disabled. The first tap picks a start day, a later tap the end of the
 * range; a tap before the start, or after a finished range, starts over.
 */
class CalendarPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	RecyclerView(context, attrs) {

	private val calendarAdapter = CalendarAdapter()
	private var items: List<CalendarEntity> = emptyList()
	private var start: CalendarEntity.Day? = null
	private var end: CalendarEntity.Day? = null
	private var onStartSelected: ((Date, String) -> Unit)? = null
	private var onRangeSelected: ((Date, Date, String, String) -> Unit)? = null

	init {
		// Set before the adapter makes holders, which copy the listener.
		calendarAdapter.onActionListener = { entity, _ -> if (entity is CalendarEntity.Day) select(entity) }
		layoutManager = GridLayoutManager(context, TOTAL_COLUMN_COUNT).apply {
			spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
				override fun getSpanSize(position: Int) = items[position].columnCount
			}
		}
		adapter = calendarAdapter
		items = buildMonths()
		calendarAdapter.submitList(items)
		scrollToPosition(items.lastIndex)
	}

	/** Called with the start day and its yyyy-MM-dd label when a new range begins. */
	fun setOnStartSelectedListener(listener: (Date, String) -> Unit) {
		onStartSelected = listener
	}

	/** Called with start, end and their yyyy-MM-dd labels when a range is complete. */
	fun setOnRangeSelectedListener(listener: (Date, Date, String, String) -> Unit) {
		onRangeSelected = listener
	}

	private fun select(day: CalendarEntity.Day) {
		val first = start
		if (first == null || end != null || !day.date.after(first.date)) {
			start = day
			end = null
			onStartSelected?.invoke(day.date, day.prettyLabel)
		} else {
			end = day
			onRangeSelected?.invoke(first.date, day.date, first.prettyLabel, day.prettyLabel)
		}
		val from = start!!.date
		val to = end?.date
		items = items.map {
			if (it !is CalendarEntity.Day) it
			else it.copy(selection = when {
				it.date == from -> SelectionType.START
				it.date == to -> SelectionType.END
				to != null && it.date.after(from) && it.date.before(to) -> SelectionType.BETWEEN
				else -> SelectionType.NONE
			}, isRange = to != null)
		}
		calendarAdapter.submitList(items)
	}

	private fun buildMonths(): List<CalendarEntity> {
		val list = ArrayList<CalendarEntity>()
		val today = Date()
		val monthFormat = SimpleDateFormat("yyyy-MM", Locale.US)
		val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
		val cal = Calendar.getInstance()
		cal.withTime(today)
		cal[Calendar.DAY_OF_MONTH] = 1
		cal.add(Calendar.MONTH, -11)
		repeat(12) {
			list.add(CalendarEntity.Month(monthFormat.format(cal.time)))
			repeat((cal[Calendar.DAY_OF_WEEK] - Calendar.MONDAY + 7) % 7) { list.add(CalendarEntity.Empty) }
			val month = cal[Calendar.MONTH]
			while (cal[Calendar.MONTH] == month) {
				val date = cal.time
				val weekDay = cal[Calendar.DAY_OF_WEEK]
				val state = when {
					date.after(today) -> DISABLED
					weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY -> WEEKEND
					else -> WEEKDAY
				}
				list.add(CalendarEntity.Day(cal[Calendar.DAY_OF_MONTH].toString(), dayFormat.format(date), date, state = state))
				cal.add(Calendar.DAY_OF_MONTH, 1)
			}
		}
		return list
	}
}
