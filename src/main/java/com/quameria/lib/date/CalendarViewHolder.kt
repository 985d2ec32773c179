/*
 * Common base the adapter binds through; each subclass checks the concrete entity type itself.
 */
package com.quameria.lib.date

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class CalendarViewHolder(view: View) : RecyclerView.ViewHolder(view) {

	abstract fun onBind(item: CalendarEntity)

}
