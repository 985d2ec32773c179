/*
 * Builds a white, rounded panel with the Splitties view DSL: a bold centred title, a body text
 * with two clickable phrases, a 1dp divider, then a 50dp row with the cancel and agree labels.
 * Both labels are created as properties before root, so they exist when root's initializer adds
 * them to the row and stay reachable through this Ui. No click listeners are attached here.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.utils.PrivacySpan
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.str
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

class PrivacyUi(override val ctx: Context) : Ui {

    val tvCancel: TextView = textView {
        setTextColor(Color.BLACK)
        textSize = 14f
        setText(R.string.cancel)
        gravity = Gravity.CENTER
    }

    val tvSure: TextView = textView {
        setTextColor(color(R.color.blue))
        textSize = 14f
        setText(R.string.agree_use)
        gravity = Gravity.CENTER
    }

    override val root: View = verticalLayout {
        setBackgroundColor(Color.WHITE)
        with(ViewExt) { corner(dp(10f)) }
        // Only the top padding changes, to 18dp; the other sides keep their current values.
        setPadding(paddingLeft, dip(18), paddingRight, paddingBottom)
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

        addView(textView {
            setText(R.string.protocol_title)
            setTextColor(Color.BLACK)
            textSize = 14f
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }, lParams(gravity = Gravity.CENTER_HORIZONTAL, weight = 0f))

        addView(textView {
            setTextColor(Color.BLACK)
            textSize = 12f
            val contentPadding = dip(18)
            setPadding(contentPadding, contentPadding, contentPadding, contentPadding)
            setLineSpacing(0f, 1.5f)
            // A transparent highlight hides the tint that would be painted over a link while it is
            // pressed.
            highlightColor = Color.TRANSPARENT
            maxHeight = dip(200)
            // Without this movement method the clickable spans get no taps; it also lets text
            // beyond the 200dp height cap be scrolled.
            movementMethod = LinkMovementMethod.getInstance()
            with(ViewExt) {
                // Each phrase string is paired with its own PrivacySpan; the two spans differ only
                // in the second constructor argument, 0 or 1.
                setSpan(
                    str(R.string.login_pop_content),
                    str(R.string.login_pop_content_us_click) to PrivacySpan(ctx, 0),
                    str(R.string.login_pop_content_pp_click) to PrivacySpan(ctx, 1)
                )
            }
        }, LinearLayout.LayoutParams(wrapContent, wrapContent))

        addView(frameLayout {
            setBackgroundColor(color(R.color.line))
        }, LinearLayout.LayoutParams(matchParent, dip(1)))

        addView(horizontalLayout {
            // Width 0 with weight 1 on both labels splits the width left after the 1dp divider
            // evenly between them.
            addView(tvCancel, lParams(0, matchParent, weight = 1f))

            addView(frameLayout {
                setBackgroundColor(color(R.color.line))
            }, LinearLayout.LayoutParams(dip(1), matchParent))

            addView(tvSure, lParams(0, matchParent, weight = 1f))
        }, LinearLayout.LayoutParams(matchParent, dip(50)))
    }
}
