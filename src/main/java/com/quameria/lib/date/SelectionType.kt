package com.quameria.lib.date

/**
 * Where a day stands in the picked range: its START, its END, BETWEEN them, or outside (NONE).
 * A single picked day is START.
 */
enum class SelectionType {
	NONE, START, END, BETWEEN
}
