/*
 * Builds one 88dp-tall white rounded row for a RecyclerView list of alarm events, entirely in code
 * with the Splitties view DSL. Each child view is created by a property initializer, and the init
 * block then places it inside a single FrameLayout. Absolute margins and gravities set each
 * child's position, not a linear layout. Callers fill in the child views through the public
 * properties and hand root to the list as the item view.
 */
package com.minelia.vss.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.horizontalPadding
import splitties.views.padding
import splitties.views.textColor
import splitties.views.verticalPadding

class CellEventAlarmUi(parent: ViewGroup) : Ui {
	/**
	 * Must stay above the view properties, because the DSL builders they call read ctx and Kotlin
	 * runs initializers in declaration order.
	 */
	override val ctx = parent.context
	private val tree: View
	val ivRead = imageView {
		setImageDrawable(drawable(R.drawable.ic_dot_red_big)?.apply {
			setBounds(0, 0, intrinsicWidth, intrinsicHeight)
		})
		padding = dp(4)
		scaleType = ImageView.ScaleType.CENTER_CROP
	}
	val ivCover = imageView {
		scaleType = ImageView.ScaleType.FIT_XY
	}
	val tvTitle = textView {
		textSize = 14f
		textColor = android.graphics.Color.BLACK
	}
	val tvType = textView {
		textSize = 12f
		textColor = android.graphics.Color.WHITE
		backgroundColor = ctx.color(R.color.blue)
		ViewExt.corner(this, dp(4f))
		horizontalPadding = dp(5)
		verticalPadding = dp(2)
		maxLines = 1
		maxWidth = dp(140)
		ellipsize = TextUtils.TruncateAt.END
	}
	val tvTime = textView {
		textSize = 12f
		textColor = android.graphics.Color.BLACK
	}
	val ivEnd = imageView {
		setImageResource(R.drawable.ic_enter)
	}
	val cbItem = imageView {
		setImageResource(R.drawable.select_check)
		visibility = View.GONE
	}

	init {
		tree = ctx.frameLayout {
			layoutParams = RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					dp(88)
			)
			backgroundColor = Color.WHITE
			ViewExt.corner(this, dp(6f))
			// The cover is 96dp wide at 12dp from the start, so the text views start at 116dp (12
			// + 96 + an 8dp gap). At 72dp tall and centered in the 88dp row, it leaves 8dp above
			// and below.
			addView(ivCover, FrameLayout.LayoutParams(
					dp(96), dp(72)
			).apply {
				gravity = Gravity.START or Gravity.CENTER_VERTICAL
				marginStart = dp(12)
			})
			// Title, type and time share the 116dp start and stack as top (10dp down), vertical
			// center, and bottom (10dp up).
			addView(tvTitle, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.START or Gravity.TOP
				topMargin = dp(10)
				marginStart = dp(116)
			})
			addView(tvType, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.START or Gravity.CENTER_VERTICAL
				marginStart = dp(116)
			})
			addView(tvTime, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.START or Gravity.BOTTOM
				bottomMargin = dp(10)
				marginStart = dp(116)
			})
			addView(ivEnd, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.END or Gravity.CENTER_VERTICAL
				marginEnd = dp(12)
			})
			// cbItem takes the same end-centered spot and margin as ivEnd, so if both are made
			// visible they overlap.
			addView(cbItem, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.END or Gravity.CENTER_VERTICAL
				marginEnd = dp(12)
			})
			// Added last, so it draws on top of any child it overlaps at the top-start corner.
			addView(ivRead, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.TOP or Gravity.START
			})
		}
	}

	override val root: View
		get() = tree
}
