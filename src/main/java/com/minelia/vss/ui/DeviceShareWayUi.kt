/*
 * Lays out a picker with wrapped tip text across the top and two 120dp square tiles below it, one
 * for QR-code sharing and one for user sharing, each showing its icon above its label. The tiles
 * are built as properties before root, so root's initializer can add them. They are first placed
 * with fixed offsets from the parent. The loop at the end of root then rewrites their horizontal
 * constraints into a spread chain, so the tiles sit evenly across the width in one vertical row.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.existingOrNewId
import splitties.views.textColor
import splitties.views.topPadding
import splitties.views.verticalPadding

class DeviceShareWayUi(override val ctx: Context) : Ui {
    val start: TextView = ctx.textView {
        textSize = 14F
        textColor = color(R.color.blue)
        gravity = Gravity.CENTER
        setText(R.string.qrcode_share)
        setBackgroundResource(R.drawable.bg_frame_blue)
        verticalPadding = dip(16)
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_share_qrcode, 0, 0)
    }

    val end: TextView = ctx.textView {
        textSize = 14F
        textColor = color(R.color.blue)
        gravity = Gravity.CENTER
        setText(R.string.user_share)
        setBackgroundResource(R.drawable.bg_frame_blue)
        verticalPadding = dip(16)
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_share_user, 0, 0)
    }

    override val root: View = ctx.constraintLayout {
        topPadding = dip(8)
        add(textView {
            textSize = 12F
            textColor = Color.BLACK
            setText(R.string.device_share_tips)
            setLineSpacing(dp(3f), 1F)
        }, lParams(width = 0, height = wrapContent) {
            topOfParent()
            startOfParent(dip(18))
            endOfParent(dip(18))
        })
        add(start, lParams(dip(120), dip(120)) {
            startOfParent(dip(9))
            // This sets the vertical position of the row; the second tile follows it through its
            // top and bottom constraints.
            topOfParent(dip(84))
        })
        add(end, lParams(dip(120), dip(120)) {
            endOfParent(dip(9))
            topToTopOf(start)
            bottomToBottomOf(start)
        })

        // Chain the buttons horizontally, each aligned vertically with the previous one
        val chainViews = listOf(start, end)
        // It is assigned at the end of each pass and read only from index 1 on, so it is always
        // set before use.
        lateinit var previousView: View
        // This runs after both add calls, because only then do the tiles hold ConstraintLayout
        // params. Spread style splits the leftover width evenly: a 360dp width minus two 120dp
        // tiles leaves 120dp, which becomes equal gaps at both ends and between the tiles, margins
        // aside.
        chainViews.forEachIndexed { index, view ->
            val params = requireNotNull(view.layoutParams as? ConstraintLayout.LayoutParams) {
                "the LayoutParam can not be null"
            }
            if (index == 0) {
                params.startOfParent()
                params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD
            } else {
                params.startToEndOf(previousView)
                params.topToTop = previousView.existingOrNewId
                params.bottomToBottom = params.topToTop
            }
            if (index == chainViews.lastIndex) {
                params.endOfParent()
            } else {
                params.endToStartOf(chainViews[index + 1])
            }
            // Reassigning the params makes the view request a new layout with the changed
            // constraints.
            view.layoutParams = params
            previousView = view
        }
    }
}
