/*
 * Builds an 88dp-tall white rounded row for a RecyclerView list of device events with the
 * Splitties view DSL. It follows the alarm row's pattern: child views come from property
 * initializers, the init block places them in one FrameLayout by gravity and margins, and root
 * exposes that frame. Unlike the alarm row, it has no cover image or check icon and relies on 8dp
 * frame padding for its insets.
 */
package com.minelia.vss.ui

import android.graphics.Color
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

class CellEventDeviceUi(parent: ViewGroup) : Ui {
	override val ctx = parent.context
	private val tree: View
	val ivRead = imageView {
		setImageDrawable(drawable(R.drawable.ic_dot_red_big)?.apply {
			setBounds(0, 0, intrinsicWidth, intrinsicHeight)
		})
		scaleType = ImageView.ScaleType.CENTER_CROP
	}
	val tvTitle = textView {
		textSize = 14f
		textColor = Color.BLACK
	}
	val tvType = textView {
		textSize = 12f
		textColor = Color.WHITE
		backgroundColor = ctx.color(R.color.blue)
		ViewExt.corner(this, dp(4f))
		horizontalPadding = dp(5)
		// No line limit or width cap is set here, so a long type label may wrap onto more lines.
		verticalPadding = dp(2)
	}
	val tvTime = textView {
		textSize = 12f
		textColor = Color.BLACK
	}
	val ivEnd = imageView {
		setImageResource(R.drawable.ic_enter)
	}

	init {
		tree = ctx.frameLayout {
			layoutParams = RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				dp(88)
			)
			backgroundColor = Color.WHITE
			ViewExt.corner(this, dp(6f))
			// The padding applies to every child, so each margin below is added to 8dp, and the
			// text views start 18dp from the frame's edge.
			padding = dp(8)
			addView(tvTitle, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				// With the frame padding, the title sits 8dp below the top, the time 8dp above the
				// bottom, and the type at the center between them.
				gravity = Gravity.START or Gravity.TOP
				marginStart = dp(10)
			})
			addView(tvType, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.START or Gravity.CENTER_VERTICAL
				marginStart = dp(10)
			})
			addView(tvTime, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.START or Gravity.BOTTOM
				marginStart = dp(10)
			})
			addView(ivEnd, FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.END or Gravity.CENTER_VERTICAL
				marginEnd = dp(10)
			})
			// Added last, so it draws above the other children; it sits in the padded top-start
			// corner, 8dp in from both edges.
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
