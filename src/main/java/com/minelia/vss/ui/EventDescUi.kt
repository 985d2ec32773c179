/*
 * Builds a screen showing one event's details, in code with the Splitties view DSL rather than
 * XML. The screen has a titled toolbar, a cover image, a description text and a bottom bar of five
 * icon-over-label buttons. Every child view is a public field created before root, so it already
 * exists when root adds it and stays reachable from outside. root only arranges these fields in a
 * vertical stack. A weighted empty space between the text and the bar pushes the bar to the bottom
 * edge.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView

import com.minelia.vss.R
import com.minelia.vss.view.TopView

import splitties.dimensions.dip
import splitties.resources.colorSL
import splitties.resources.drawable
import splitties.views.setCompoundDrawables
import splitties.views.textColor
import splitties.views.verticalPadding
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

class EventDescUi(override val ctx: Context) : Ui {

    val toolbar : TopView = TopView(ctx).apply {
        id = View.NO_ID
        this.setTitle(context.resources.getString(R.string.event_detail))
    }
    /**
     * FIT_XY stretches the picture to the full width and the 190dp height set in root, ignoring
     * its aspect ratio.
     */
    val ivCover : ImageView = ctx.imageView {
        scaleType = ImageView.ScaleType.FIT_XY
    }
    val tvDesc : TextView = ctx.textView {
        textSize = 14f
        textColor = Color.BLACK
        // 设置 行间距
        setLineSpacing(dip(8f), 1f)
    }

    /**
     * Previous, Next and Delete take their label colour from a colour state list, so the colour
     * can follow the view's state. Preview and Playback use fixed black instead.
     */
    val bnPrevious : TextView = ctx.textView {
        textSize = 12f
		setTextColor(context.colorSL(R.color.selector_enable))
        setText(R.string.previous)
        gravity = Gravity.CENTER
        // If the drawable lookup gives null, the let block is skipped and the button shows only
        // its label.
        context.drawable(R.drawable.select_previous)?.let {
            // The bounds must be set before the icon is passed on, because setCompoundDrawables
            // draws with the drawable's own bounds. Here that gives a 24dp square icon above the
            // label.
            it.setBounds(0, 0, dip(24), dip(24))
            setCompoundDrawables(top = it)
        }
    }
    val bnNext : TextView = ctx.textView {
        textSize = 12f
		setTextColor(context.colorSL(R.color.selector_enable))
        setText(R.string.next)
        gravity = Gravity.CENTER
        context.drawable(R.drawable.select_next)?.let {
            it.setBounds(0, 0, dip(24), dip(24))
            setCompoundDrawables(top = it)
        }
    }
    /**
     * The fixed black text colour does not change with the view's state.
     */
    val bnPreview : TextView = ctx.textView {
        textSize = 12f
        textColor = Color.BLACK
        setText(R.string.push_preview)
        gravity = Gravity.CENTER
        context.drawable(R.drawable.ic_preview_channel)?.let {
            it.setBounds(0, 0, dip(24), dip(24))
            setCompoundDrawables(top = it)
        }
    }
    val bnPlayback : TextView = ctx.textView {
        textSize = 12f
        textColor = Color.BLACK
        setText(R.string.push_recording)
        gravity = Gravity.CENTER
        context.drawable(R.drawable.ic_playback_channel)?.let {
            it.setBounds(0, 0, dip(24), dip(24))
            setCompoundDrawables(top = it)
        }
    }
    val bnDelete : TextView = ctx.textView {
        textSize = 12f
		setTextColor(context.colorSL(R.color.selector_enable))
        setText(R.string.delete)
        gravity = Gravity.CENTER
        context.drawable(R.drawable.select_delete)?.let {
            it.setBounds(0, 0, dip(24), dip(24))
            setCompoundDrawables(top = it)
        }
    }
    override val root: View = verticalLayout {
        add(toolbar, lParams(matchParent, wrapContent) {
            bottomMargin = dip(10)
        })
        // The cover has a fixed 190dp height and an 18dp inset on each side.
        add(ivCover, lParams(matchParent, dip(190)) {
            leftMargin = dip(18)
            rightMargin = dip(18)
        })
        add(tvDesc, lParams(wrapContent, wrapContent) {
            topMargin = dip(10)
            leftMargin = dip(18)
            rightMargin = dip(18)
        })
        // A zero-sized space with weight 1 takes all leftover height in the vertical stack. This
        // keeps the bar at the bottom even when the description is short.
        add(ctx.space() , lParams(0, 0) {
            gravity = -1
            weight = 1f
        })
        // 底部控制栏
        add(GridLayout(ctx).apply {
            verticalPadding = dip(8)
            // One row and five columns give one cell per button.
            rowCount = 1
            columnCount = 5
            setBackgroundColor(Color.WHITE)
            orientation = GridLayout.HORIZONTAL
            // Each button takes column 0 to 4 with a column weight of 1. The five buttons
            // therefore split the bar's width equally.
            add(bnPrevious, GridLayout.LayoutParams(GridLayout.spec(0, 1f), GridLayout.spec(0, 1f)))
            add(bnNext, GridLayout.LayoutParams(GridLayout.spec(0, 1f), GridLayout.spec(1, 1f)))
            add(bnPreview, GridLayout.LayoutParams(GridLayout.spec(0, 1f), GridLayout.spec(2, 1f)))
            add(bnPlayback, GridLayout.LayoutParams(GridLayout.spec(0, 1f), GridLayout.spec(3, 1f)))
            add(bnDelete, GridLayout.LayoutParams(GridLayout.spec(0, 1f), GridLayout.spec(4, 1f)))
        }, lParams(matchParent, dip(64)) {
            // The bar has a fixed 64dp height and zero weight, so only the spacer above it grows.
            weight = 0f
            gravity = Gravity.BOTTOM
        })
    }
}
