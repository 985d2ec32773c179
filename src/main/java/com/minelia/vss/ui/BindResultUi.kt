/*
 * Builds a vertical result screen in code: an image near the top, a centered message under it, and
 * two stacked rounded buttons held at the bottom. The constructor creates all four child views
 * first, then assembles root from them, so the public fields exist as soon as the object does.
 * Nothing here sets the image, the message or the button labels; the caller fills those in and
 * attaches click handlers.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

class BindResultUi(override val ctx: Context) : Ui {
    val state: ImageView
    val tip: TextView
    val bn1: TextView
    val bn2: TextView
    override val root: View

    init {
        state = imageView()
        tip = textView {
            textSize = 12f
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_HORIZONTAL
            // Multiplier 2 with no extra spacing doubles each line's height, so a wrapped message
            // reads double-spaced.
            setLineSpacing(0f, 2f)
        }
        bn1 = textView(theme = R.style.Button) {
            setBackgroundColor(context.color(R.color.blue))
            // The 20dp radius is half of the 40 dip height these buttons get in root below.
            ViewExt.corner(this, dp(20))
        }
        bn2 = textView(theme = R.style.Button) {
            setBackgroundColor(Color.GRAY)
            ViewExt.corner(this, dp(20))
        }

        root = verticalLayout {
            addView(state, lParams(dip(100), dip(100)) {
                gravity = Gravity.CENTER_HORIZONTAL
                // Weight 0 keeps the image at its fixed 100 dip size, so the spacer below takes
                // all the spare height.
                weight = 0f
                topMargin = dip(90)
            })
            addView(tip, lParams(matchParent, wrapContent) {
                gravity = Gravity.CENTER_HORIZONTAL
                weight = 0f
                leftMargin = dip(20)
                rightMargin = dip(20)
                topMargin = dip(30)
            })
            // Flexible gap pushing the buttons to the bottom
            addView(space(), lParams(0, 0) {
                weight = 1f
            })
            addView(bn1, lParams(matchParent, dip(40)) {
                leftMargin = dip(80)
                rightMargin = dip(80)
            })
            addView(bn2, lParams(matchParent, dip(40)) {
                leftMargin = dip(80)
                rightMargin = dip(80)
                topMargin = dip(12)
                // This margin is the only bottom margin in the column, so it keeps both buttons 80
                // dip above the screen's bottom edge.
                bottomMargin = dip(80)
            })
        }
    }
}
