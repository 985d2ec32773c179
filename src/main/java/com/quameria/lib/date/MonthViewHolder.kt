package com.quameria.lib.date

import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import com.quameria.lib.utils.DisplayHelper

/**
 * Month header row of the calendar grid.
 */
class MonthViewHolder(val view: TextView) : CalendarViewHolder(view) {

	override fun onBind(item: CalendarEntity) {
		if (item is CalendarEntity.Month) {
			view.text = item.label
		}
	}

	init {
		with(view) {
			textSize = 14f
			setTextColor(Color.BLACK)
			typeface = Typeface.DEFAULT_BOLD
			gravity = Gravity.CENTER_VERTICAL or Gravity.START
			layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, DisplayHelper.dp2px(context, 40))
		}
	}

}
