/*
 * Builds the alarm settings screen in code: a bold heading, an explanatory tip, an alarm switch at
 * the top end, a divider and a push-settings row below it. The switch and the push row are public
 * so the owning screen can read and react to them, while the heading, tip and divider are fixed.
 * All children sit in one FrameLayout, so their vertical order comes only from their top margins.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.minelia.vss.R
import com.minelia.vss.view.LineItemView
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.textColor

class EventSetUi(override val ctx: Context) : Ui {
    override val root: View

    val alarmSwitch: SwitchCompat

    val pushBtn: LineItemView

    init {
        // The switch uses custom track and thumb drawables instead of the theme defaults.
        alarmSwitch = ctx.view(::SwitchCompat) {
            setTrackResource(R.drawable.select_track)
            setThumbResource(R.drawable.ic_switch_thumb)
        }

        pushBtn = LineItemView(ctx).apply {
            setText(R.string.push_tips)
        }
        root = ctx.frameLayout {
            horizontalPadding = dp(18)
            add(textView {
                textSize = 14f
                textColor = Color.BLACK
                typeface = Typeface.DEFAULT_BOLD
                setText(R.string.alarm_settings)
            }, lParams(wrapContent, wrapContent, gravity = Gravity.START or Gravity.TOP))
            add(textView {
                textSize = 12f
                textColor = Color.GRAY
                setText(R.string.alarm_subscription_tips)
            }, lParams(matchParent, wrapContent, gravity = Gravity.START or Gravity.TOP) {
                topMargin = dp(30)
                // The 70dp end margin keeps the tip text clear of the 60dp-wide switch placed at
                // the end, leaving a 10dp gap.
                marginEnd = dp(70)
            })
            add(alarmSwitch, lParams(dp(60), dp(36), gravity = Gravity.END or Gravity.TOP) {
                topMargin = dp(28)
            })

            // Divider line
            add(frameLayout {
                setBackgroundColor(Color.parseColor("#ECECEC"))
            }, lParams(matchParent, dp(1)) {
                // At 70dp the divider sits just below the switch, which spans 28dp to 64dp, and
                // 10dp above the push row.
                topMargin = dp(70)
            })
            add(pushBtn, lParams(matchParent, wrapContent, gravity = Gravity.START or Gravity.TOP) {
                topMargin = dp(80)
            })
        }
    }
}
