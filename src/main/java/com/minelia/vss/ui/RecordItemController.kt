/*
 * Builds a playback control overlay in code on a PlayerLayout root: a seek bar between a
 * current-time label and a duration label, plus a speed icon. The seek bar and labels are public
 * fields, so other code updates progress and text directly. setCurrentSpeed only swaps the speed
 * icon image and does not change playback.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.minelia.vss.R
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.view

class RecordItemController(override val ctx: Context) : Ui {

    val seekbar = view<SeekBar> {
        id = View.NO_ID
        progressDrawable = drawable(R.drawable.progress_seekbar2)
        // The thumb is a 10dp blue circle made in code, not a drawable resource.
        thumb = GradientDrawable().apply {
            setColor(color(R.color.blue))
            setSize(dp(10), dp(10))
            shape = GradientDrawable.OVAL
        }

        // Only the left and right padding becomes 10dp; the top and bottom keep the SeekBar's
        // existing padding.
        val pad = dp(10)
        setPadding(pad, paddingTop, pad, paddingBottom)
    }

    val tvCurrent = view<TextView> {
        id = View.NO_ID
        textSize = 12f
        setTextColor(Color.WHITE)
        text = "00:00:00"
        gravity = Gravity.START
    }
    val tvDuration = view<TextView> {
        id = View.NO_ID
        textSize = 12f
        setTextColor(Color.WHITE)
        text = "00:00:00"
        gravity = Gravity.END
    }
    val tvSpeed = view<ImageView> {
        id = View.NO_ID
        setImageResource(R.drawable.ic_speed_once_white)
    }
    override val root = PlayerLayout(ctx).apply {
        addView(
            tvCurrent,
            lParams(width = dp(80)) {
                gravity = Gravity.START or Gravity.BOTTOM
                marginStart = dp(18)
                bottomMargin = dp(52)
            }
        )
        addView(
            tvDuration,
            lParams(width = dp(80)) {
                gravity = Gravity.END or Gravity.BOTTOM
                marginEnd = dp(18)
                bottomMargin = dp(52)
            }
        )
        // Each label is 80dp wide with an 18dp side margin, so it ends 98dp from its edge. The
        // bar's 80dp left and right margins start it inside that span. Its 54dp bottom margin sits
        // 2dp above the labels' 52dp. Left and right margins are used here, not start and end, so
        // they are not mirrored in right-to-left layouts.
        addView(
            seekbar,
            lParams(width = ViewGroup.LayoutParams.MATCH_PARENT) {
                gravity = Gravity.END or Gravity.BOTTOM
                bottomMargin = dp(54)
                rightMargin = dp(80)
                leftMargin = dp(80)
            }
        )
        // The speed icon goes into PlayerLayout's vodBg, not the root. It is vertically centred
        // there, 118dp from the start edge.
        vodBg.addView(
            tvSpeed,
            lParams(dp(24), dp(22)) {
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
                marginStart = dp(118)
            }
        )
    }

    fun setCurrentSpeed(speed: Float) {
        // The floats are matched by exact equality, so only 0.5f and 2f get their own icons. Any
        // other value, for example 1.5f, shows the normal-speed icon.
        when (speed) {
            0.5f -> {
                tvSpeed.setImageResource(R.drawable.ic_speed_half_white)
            }
            2f -> {
                tvSpeed.setImageResource(R.drawable.ic_speed_twice_white)
            }
            else -> {
                tvSpeed.setImageResource(R.drawable.ic_speed_once_white)
            }
        }
    }
}
