/*
 * Extends CellHomeUi by appending a 160dp media block to its tree, 8dp below the existing content.
 * The block holds an image filling it, a 24dp caption strip along its bottom, and a small state
 * label at its top end. The block is passed LinearLayout params, so tree is expected to stack it
 * as a LinearLayout would.
 */
package com.minelia.vss.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dp
import splitties.resources.colorSL
import splitties.views.backgroundColor
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.horizontalPadding
import splitties.views.textColor

class CellHome1Ui(parent: ViewGroup) : CellHomeUi(parent) {
	val videoView = imageView {
		backgroundColor = Color.BLACK
		ViewExt.corner(this, dp(2f))
		scaleType = ImageView.ScaleType.CENTER_CROP
	}
	val tvSubtitle = textView {
		textSize = 12f
		textColor = Color.WHITE
		horizontalPadding = dp(6)
		maxLines = 1
		ellipsize = TextUtils.TruncateAt.END
		gravity = Gravity.CENTER_VERTICAL
	}
	val tvState = root.textView {
		textSize = 10f
		// A color state list, so the label's color follows the view's state rather than staying
		// fixed.
		setTextColor(colorSL(R.color.select_state))
		setPaddingRelative(paddingStart, paddingTop, dp(5), paddingBottom)
		setPadding(paddingLeft, dp(5), paddingRight, paddingBottom)
	}

	init {
		tree.addView(ctx.frameLayout {
			addView(videoView, FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT
			).apply {
				// -1 is FrameLayout's unspecified gravity, which places the child at the default
				// top-start.
				gravity = -1
			})
			// Added after the image, so the caption strip draws over the image's bottom 24dp.
			addView(tvSubtitle, FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					dp(24)
			).apply {
				gravity = Gravity.BOTTOM
			})
			addView(tvState, FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT
			).apply {
				gravity = Gravity.END
			})
		}, LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				tree.dp(160)
		).apply {
			topMargin = tree.dp(8)
		})
	}
}
