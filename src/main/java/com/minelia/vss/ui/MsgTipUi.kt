/*
 * Builds a two-button confirmation panel with the Splitties view DSL. A padded message text sits
 * on top, followed by a 1dp divider and a 50dp row holding cancel and confirm labels. The labels
 * split the row evenly around a 1dp vertical divider. Callers put `root` on screen, fill the
 * message with `setContent`, and attach actions with `callCancel` and `callConfirm`.
 */
package com.minelia.vss.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.linearLayout
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.textColor

class MsgTipUi(override val ctx: Context) : Ui {
    private val tvContent = textView {
        // The Long ARGB literal is converted to Int, giving opaque black.
        textColor = 0xff000000.toInt()
        textSize = 14f
        // Adds 1.5px of extra line spacing and keeps the multiplier at 1.0.
        setLineSpacing(1.5f, 1.0f)
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
        // Each call keeps the other axis's current padding. The result is 18dp left and right and
        // 30dp top and bottom.
        setPadding(paddingLeft, dip(30), paddingRight, dip(30))
        gravity = Gravity.CENTER_HORIZONTAL
    }

    private val tvCancel = textView {
        textColor = 0xff000000.toInt()
        textSize = 14f
        setText(R.string.cancel)
        gravity = Gravity.CENTER
    }

    private val tvSure = textView {
        textColor = 0xff000000.toInt()
        textSize = 14f
        setText(R.string.sure)
        gravity = Gravity.CENTER
    }

    override val root: View = verticalLayout {
        setBackgroundResource(R.drawable.ic_window_tip)
        add(tvContent, lParams(width = matchParent) {
            gravity = Gravity.CENTER_HORIZONTAL
            weight = 0f
        })
        // horizontal divider line
        add(frameLayout {
            backgroundColor = color(R.color.line)
        }, LinearLayout.LayoutParams(matchParent, dip(1)))
        add(linearLayout {
            // Zero width with equal weights splits the space left after the 1dp divider in half,
            // so a 301dp row gives 150dp per label.
            add(tvCancel, lParams(width = 0, height = matchParent) {
                weight = 1f
            })
            // vertical divider between the two buttons
            add(frameLayout {
                backgroundColor = color(R.color.line)
            }, LinearLayout.LayoutParams(dip(1), matchParent))
            add(tvSure, lParams(width = 0, height = matchParent) {
                weight = 1f
            })
        }, LinearLayout.LayoutParams(matchParent, dip(50)))
    }

    /**
     * Setting a listener replaces any earlier one on the cancel label.
     */
    fun callCancel(block: View.OnClickListener) {
        tvCancel.setOnClickListener(block)
    }

    fun callConfirm(block: View.OnClickListener) {
        tvSure.setOnClickListener(block)
    }

    /**
     * The text view has no fixed height, so a longer message makes the panel taller.
     */
    fun setContent(content: String){
        tvContent.text=content
    }

}
