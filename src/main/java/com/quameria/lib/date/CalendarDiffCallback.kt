/*
 * Treats any two entities of the same class as the same item, then decides whether that item must
 * be rebound.
 */
package com.quameria.lib.date

import androidx.recyclerview.widget.DiffUtil

class CalendarDiffCallback : DiffUtil.ItemCallback<CalendarEntity>() {

	override fun areItemsTheSame(oldItem: CalendarEntity, newItem: CalendarEntity): Boolean {
		return oldItem::class == newItem::class
	}

	override fun areContentsTheSame(oldItem: CalendarEntity, newItem: CalendarEntity): Boolean {
		if (oldItem is CalendarEntity.Day && newItem is CalendarEntity.Day) {
			// For days, only selection and isRange count, so a change to label, date or state
			// alone reports equal contents.
			return oldItem.selection == newItem.selection && oldItem.isRange == newItem.isRange
		}
		return (oldItem.selectionType == newItem.selectionType)
	}

}
