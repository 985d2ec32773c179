/*
 * Builds a player layout and places a speed icon 118dp in from the start edge of its vodBg
 * container. The icon is switched whenever currentSpeed is assigned.
 */
package com.minelia.vss.ui

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.imageView

class RecordController(override val ctx: Context) : Ui {

    val tvSpeed: ImageView = imageView {
        setImageResource(R.drawable.ic_speed_once_white)
    }

    override val root: PlayerLayout = PlayerLayout(ctx).apply {
        vodBg.addView(tvSpeed, FrameLayout.LayoutParams(dip(24), dip(22)).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            marginStart = ctx.dip(118)
        })
    }

    var currentSpeed = 1f
        set(speed) {
        field = speed
        // Floats are matched exactly, so only 0.5f and 2f get their own icons. Any other value,
        // such as 1.5f, shows the normal-speed icon. Only the field and the icon change here.
        when (speed) {
            0.5f -> tvSpeed.setImageResource(R.drawable.ic_speed_half_white)
            2f -> tvSpeed.setImageResource(R.drawable.ic_speed_twice_white)
            else -> tvSpeed.setImageResource(R.drawable.ic_speed_once_white)
        }
    }
}
