/*
 * Per-day state: DISABLED turns the text gray and drops the click listener.
 */
package com.quameria.lib.date

enum class DateState {
	WEEKDAY, DISABLED, WEEKEND
}
