/*
 * Maps each CalendarEntity to a holder by its calendarType ordinal: months and days get a
 * TextView, anything else an empty FrameLayout, and list updates are diffed by
 * CalendarDiffCallback.
 */
package com.quameria.lib.date

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import com.quameria.lib.date.CalendarType.DAY
import com.quameria.lib.date.CalendarType.MONTH

class CalendarAdapter : ListAdapter<CalendarEntity, CalendarViewHolder>(CalendarDiffCallback()) {

	/**
	 * Read when a day holder is created, so set it before holders exist; reassigning it later
	 * doesn't reach existing holders.
	 */
	var onActionListener: (CalendarEntity, Int) -> Unit = { _, _ -> }

	override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
		holder.onBind(getItem(position))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
		return if (viewType == MONTH.ordinal) {
			MonthViewHolder(TextView(parent.context))
		}
		else if (viewType == DAY.ordinal) {
			DayViewHolder(TextView(parent.context), onActionListener)
		}
		else {
			EmptyViewHolder(FrameLayout(parent.context))
		}
	}

	override fun getItemViewType(position: Int): Int {
		return getItem(position).calendarType
	}

}
