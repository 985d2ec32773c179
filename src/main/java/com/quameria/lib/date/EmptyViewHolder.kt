/*
 * Blank placeholder cell: binding does nothing, and the view is sized to full width with content
 * height.
 */
package com.quameria.lib.date

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

class EmptyViewHolder(view: View) : CalendarViewHolder(view) {

	override fun onBind(item: CalendarEntity) {
	}

	init {
		view.layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
	}

}
