/*
 * Ordinals are the adapter's view types, so constant order matters.
 */
package com.quameria.lib.date

enum class CalendarType {
	MONTH, DAY, EMPTY
}
