/*
 * Renders one day cell as a TextView whose background and text color follow the day's selection
 * and state. Clicks go to the adapter's listener with the current position. Construction fixes
 * size and style, and each bind overwrites background, color and click listener, so a recycled
 * holder keeps nothing from the previous day.
 */
package com.quameria.lib.date

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.annotation.ColorInt
import com.quameria.lib.date.DateState.DISABLED
import com.quameria.lib.date.DateState.WEEKDAY
import com.quameria.lib.date.DateState.WEEKEND
import com.quameria.lib.date.SelectionType.BETWEEN
import com.quameria.lib.date.SelectionType.END
import com.quameria.lib.date.SelectionType.NONE
import com.quameria.lib.date.SelectionType.START
import com.quameria.lib.utils.DisplayHelper

class DayViewHolder(val view: TextView, private val actionListener: (CalendarEntity, Int) -> Unit) : CalendarViewHolder(view) {

	var item: CalendarEntity.Day? = null

	@ColorInt
	private fun getFontColor(item: CalendarEntity.Day): Int {
		// Start and end cells sit on the solid fill, so their text is white whatever their state.
		if (item.selection == START || item.selection == END) {
			return Color.WHITE
		}
		return when (item.state) {
			DISABLED -> Color.GRAY
			WEEKDAY -> Color.BLACK
			WEEKEND -> Color.GREEN
		}
	}

	override fun onBind(item: CalendarEntity) {
		if (item is CalendarEntity.Day) {
			with(view) {
				text = item.label
				when (item.selection) {
					START -> {
						// Radii are x,y pairs for top-left, top-right, bottom-right and
						// bottom-left, so 12,12,0,0,0,0,12,12 rounds only the left side and leaves
						// the right edge square to join the range.
						if (item.isRange) {
							val drawable = GradientDrawable()
							//设置矩形
							drawable.shape = GradientDrawable.RECTANGLE
							//设置四个角的弧度
							drawable.cornerRadii = floatArrayOf(12F, 12F, 0F, 0F, 0F, 0F, 12F, 12F)
							//设置颜色
							drawable.setColor(Color.parseColor("#4980ff"))
							background = drawable
						}
						else {
							val drawable = GradientDrawable()
							//设置矩形
							drawable.shape = GradientDrawable.RECTANGLE
							//设置四个角的弧度
							drawable.cornerRadius = 10F
							//设置颜色
							drawable.setColor(Color.parseColor("#4980ff"))
							background = drawable
						}
					}
					END -> {
						// Mirror of a range start: only the right corners are rounded.
						val drawable = GradientDrawable()
						//设置矩形
						drawable.shape = GradientDrawable.RECTANGLE
						//设置四个角的弧度
						drawable.cornerRadii = floatArrayOf(0F, 0F, 12F, 12F, 12F, 12F, 0F, 0F)
						//设置颜色
						drawable.setColor(Color.parseColor("#4980ff"))
						background = drawable
					}
					BETWEEN -> {
						// The eight-digit color adds an alpha component, so in-between cells get a
						// translucent fill with square corners.
						val drawable = GradientDrawable()
						//设置矩形
						drawable.shape = GradientDrawable.RECTANGLE
						//设置颜色
						drawable.setColor(Color.parseColor("#8C4980ff"))
						background = drawable
					}
					NONE -> {
						// Clearing is required, because a recycled holder would otherwise keep the
						// last day's highlight.
						background = null
					}
				}
				setTextColor(getFontColor(item))
				if (item.state != DISABLED) {
					// adapterPosition is read at click time, so it reflects moves made since
					// binding.
					itemView.setOnClickListener { actionListener.invoke(item, adapterPosition) }
				}
				else {
					itemView.setOnClickListener(null)
				}
			}
		}
	}

	init {
		with(view) {
			textSize = 12f
			setTextColor(Color.BLACK)
			gravity = Gravity.CENTER
			val height = DisplayHelper.dp2px(context, 32)
			layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, height)
		}
		// Replaced by onBind's listener. Until then, a click fires only for a non-null item that
		// isn't DISABLED, and otherwise removes this listener.
		itemView.setOnClickListener {
			item?.apply {
				if (this.state != DISABLED) {
					actionListener.invoke(this, adapterPosition)
					return@setOnClickListener
				}
			}
			itemView.setOnClickListener(null)
		}
	}

}
