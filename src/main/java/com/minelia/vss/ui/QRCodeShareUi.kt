/*
 * Lays out a device-sharing screen in a FrameLayout, with a tips line and its start-side icon at
 * the top, a vertical RecyclerView below it, and a rounded button pinned to the bottom over the
 * list. The button starts disabled, and its label shows a count of 0. The list and button are
 * exposed as properties so other code can fill the list and update the button.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.utils.RecyclerLinearDivider
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

class QRCodeShareUi(override val ctx: Context) : Ui {

    val rv: RecyclerView = RecyclerView(ctx).apply {
        // A 120dp bottom padding with clipToPadding off lets the last rows scroll clear of the
        // button. The button is 40dp tall and sits 60dp above the bottom, so it covers up to
        // 100dp.
        setPadding(paddingLeft, paddingTop, paddingRight, dip(120))
        clipToPadding = false
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        addItemDecoration(RecyclerLinearDivider(dip(10), 0))
    }

    val bn: TextView = textView(theme = R.style.Button) {
        isEnabled = false
        with(ViewExt) { corner(dp(20f)) }
        // The choose_device string is followed by the count in parentheses, here (0).
        text = "%s(%d)".format(ctx.getString(R.string.choose_device), 0)
    }

    override val root: View = frameLayout {
        val horizontalPadding = dip(18)
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        // Order matters here. This call reads back the 18dp left and right padding set just above,
        // so only the top changes to 8dp.
        setPadding(paddingLeft, dip(8), paddingRight, paddingBottom)

        addView(textView {
            textSize = 12f
            setTextColor(Color.BLACK)
            compoundDrawablePadding = dip(10)
            // The tip icon sits on the start side for either layout direction
            val isLtr = layoutDirection == View.LAYOUT_DIRECTION_LTR
            setCompoundDrawablesWithIntrinsicBounds(if (isLtr) R.drawable.ic_tip else 0, 0, if (isLtr) 0 else R.drawable.ic_tip, 0)
            setText(R.string.device_share_tips)
            setLineSpacing(dp(3f), 1f)
        }, lParams(wrapContent, wrapContent))

        addView(rv, lParams(matchParent, matchParent) {
            topMargin = dip(50)
        })

        addView(bn, lParams(matchParent, dip(40), gravity = Gravity.BOTTOM) {
            leftMargin = dip(60)
            rightMargin = leftMargin
            bottomMargin = dip(60)
        })
    }
}
