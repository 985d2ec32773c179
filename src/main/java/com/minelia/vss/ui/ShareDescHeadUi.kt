/*
 * Builds a header column with a centered 80dp cover image, a centered status text 10dp below it,
 * and a start-aligned share label 20dp lower. The cover and status are public, so the owner can
 * fill them.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

class ShareDescHeadUi(override val ctx: Context) : Ui {
    val cover = ctx.imageView()
    val status = ctx.textView {
        textSize = 12f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER_HORIZONTAL
        // Adds 3dp of extra space between lines and keeps the normal line-height multiplier.
        setLineSpacing(dip(3f), 1f)
    }

    override val root: View = ctx.verticalLayout {
        // These params are set on the root itself, so a parent that adds it without its own params
        // still gives it full width and content height.
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
        addView(cover, lParams(dip(80), dip(80), gravity = Gravity.CENTER_HORIZONTAL))
        addView(status, lParams(wrapContent, wrapContent, gravity = Gravity.CENTER_HORIZONTAL) {
            topMargin = dip(10)
        })

        // The label is created and added inline with no field, so callers cannot reach it after
        // construction.
        context.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            setText(R.string.share_friend)
        }.also { tv ->
            addView(tv, lParams(wrapContent, wrapContent, gravity = Gravity.START) {
                topMargin = dip(20)
            })
        }
    }
}
