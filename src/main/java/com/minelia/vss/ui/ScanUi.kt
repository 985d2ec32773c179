/*
 * Builds a full-screen scan layout in code. A camera preview fills a frame, and a ViewfinderView
 * overlays it. Back, flash and album icons and a text button sit on top at fixed offsets. The
 * children are public fields, so the owner can attach listeners and feed the preview.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.camera.view.PreviewView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.view.ViewfinderView
import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

class ScanUi(override val ctx: Context) : Ui {
    /**
     * This is added first to the frame, so it is drawn beneath every later child.
     */
    val scan = PreviewView(ctx)

    val back = ctx.imageView {
        setImageResource(R.drawable.back_arrow_white)
        // 6dp of padding on each side of the 30dp box leaves an 18dp area for the arrow.
        val padding = dip(6)
        setPadding(padding, padding, padding, padding)
    }
    val flash = ctx.imageView {
        setImageResource(R.drawable.ic_flash)
    }
    val album = ctx.imageView {
        setImageResource(R.drawable.ic_album)
    }
    val bn = ctx.textView {
        textSize = 14f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        ViewExt.corner(this, dip(20f))
        setBackgroundColor(color(R.color.blue))
        setText(R.string.addSN_Manually)
    }

    override val root: View = ctx.frameLayout {
        addView(scan, lParams(matchParent, matchParent))
        val vf = ViewfinderView(ctx)
        // Only the bottom padding changes, to 60dp, which matches the button's bottom margin; the
        // other sides keep their current values.
        vf.setPadding(vf.paddingLeft, vf.paddingTop, vf.paddingRight, dip(60))
        addView(vf, lParams(matchParent, matchParent))
        addView(back, lParams(dip(30), dip(30)) {
            gravity = Gravity.TOP or Gravity.START
            topMargin = dip(40)
            marginStart = dip(18)
        })

        addView(bn, lParams(dip(240), dip(40)) {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = dip(60)
        })
        addView(flash, lParams(wrapContent, wrapContent) {
            gravity = Gravity.BOTTOM or Gravity.START
            marginStart = dip(50)
            // The button occupies the band from 60 to 100dp above the bottom, so a 160dp margin
            // leaves a 60dp gap between it and these icons.
            bottomMargin = dip(160)
        })
        addView(album, lParams(wrapContent, wrapContent) {
            gravity = Gravity.BOTTOM or Gravity.END
            marginEnd = dip(50)
            bottomMargin = dip(160)
        })
    }
}
