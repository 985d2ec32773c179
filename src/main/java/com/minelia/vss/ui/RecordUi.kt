/*
 * Builds a recording-playback screen in code with the Splitties view DSL and exposes it as a Ui
 * whose root is a single ConstraintLayout. Every child view is created first as a public property
 * so callers can bind listeners and text to it. The mainContent block then stacks them top to
 * bottom: the video container, a type/tip label row, a white control strip, the time ruler with
 * two date labels, and a three-button bar pinned to the bottom. Views are linked by ids from
 * existingOrNewId, which sets a generated id on any view that has none so the constraints can
 * point at it.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.quameria.lib.views.TimeRulerView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.view.TextureContainer
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.colorSL
import splitties.views.backgroundColor
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.existingOrNewId
import splitties.views.textColor

class RecordUi(override val ctx: Context) : Ui {

    val container = TextureContainer(ctx)
    /**
     * playType and playTip share one 25dp row, so only the outer edges get 18dp of padding and the
     * pair reads as a single white bar.
     */
    val playType = ctx.textView {
        textSize = 12f
        textColor = Color.BLACK
        setPaddingRelative(dip(18), paddingTop, paddingEnd, paddingBottom)
        backgroundColor = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
    }

    val playTip = ctx.textView {
        textSize = 12f
        textColor = Color.BLACK
        setPaddingRelative(paddingStart, paddingTop, dip(18), paddingBottom)
        backgroundColor = Color.WHITE
        gravity = Gravity.CENTER_VERTICAL
    }

    val play = ctx.imageView {
        setImageResource(R.drawable.select_play)
    }
    val mute = ctx.imageView {
        setImageResource(R.drawable.select_mute)
    }
    val num = ctx.textView {
        text = "1.0"
        textSize = 12f
        textColor = Color.WHITE
        gravity = Gravity.CENTER

        // The corner helper rounds this box by 2dp; the text starts at 1.0.
        ViewExt.corner(this, dip(2f))
        backgroundColor = Color.parseColor("#333333")
    }
    val enlarge = ctx.imageView {
        setImageResource(R.drawable.ic_enlarge)
    }

    val timeRuler = TimeRulerView(ctx)
    val tvTime: TextView = ctx.textView {
        textSize = 10f
        textColor = color(R.color.blue)
        gravity = Gravity.CENTER
    }
    val tvCurDate: TextView = ctx.textView {
        textSize = 12f
        textColor = Color.BLACK
        backgroundColor = Color.WHITE
        // The expand icon is put on the end side, left under right-to-left layout and right
        // otherwise, by reading layoutDirection when the view is built.
        setCompoundDrawablesWithIntrinsicBounds(
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) R.drawable.ic_expand2 else 0, // 左侧图片资源
            0, // 顶部图片资源
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else R.drawable.ic_expand2, // 右侧图片资源
            0 // 底部图片资源
        )
        setPadding(dip(16), paddingTop, dip(16), paddingBottom)
        gravity = Gravity.CENTER
        compoundDrawablePadding = dip(12)
        // With an 18dp radius on a 35dp-tall view, the ends come out nearly fully round; minWidth,
        // one line and end ellipsis keep long dates to a single trimmed line.
        ViewExt.corner(this, dip(18f))
        setMaxLines(1)
        setEllipsize(TextUtils.TruncateAt.END)
        minWidth = dip(128)
    }
    val tvRecord = ctx.textView {
        textSize = 12f
        // Text colour comes from a colour state list, so it follows the view's selected state,
        // while tvScreenshot's follows its pressed state.
        setTextColor(colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setText(R.string.record)
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        backgroundColor = Color.WHITE
        setCompoundDrawablesWithIntrinsicBounds(
           if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else 0, // Left drawable
            R.drawable.select_video, // Top drawable
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else 0, // Right drawable
            0 // Bottom drawable
        )

    }
    val tvScreenshot = ctx.textView {
        textSize = 12f
        setTextColor(colorSL(R.color.selector_pressed))
        gravity = Gravity.CENTER
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        setText(R.string.screenshot)
        backgroundColor = Color.WHITE
        setCompoundDrawablesWithIntrinsicBounds(
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else 0, // Left drawable
            R.drawable.select_screenshot, // Top drawable
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else 0, // Right drawable
            0 // Bottom drawable
        )
    }
    val tvClose = ctx.textView {
        textSize = 12f
        textColor = Color.BLACK
        gravity = Gravity.CENTER
        setText(R.string.close)
        setPadding(paddingLeft, dip(8), paddingRight, dip(8))
        backgroundColor = Color.WHITE
        setCompoundDrawablesWithIntrinsicBounds(
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else 0, // Left drawable
            R.drawable.ic_close, // Top drawable
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) 0 else 0, // Right drawable
            0 // Bottom drawable
        )
    }

    val mainContent: ConstraintLayout = constraintLayout {
        // Width 0 with start and end tied to the parent stretches the container to full width; its
        // height wraps its content.
        addView(container, lParams(0, ViewGroup.LayoutParams.WRAP_CONTENT) {
            startToStart = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
        })
        addView(playType, lParams(dip(85), dip(25)) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = container.existingOrNewId
        })
        // Width 0 between playType's end and the parent's end lets playTip fill the rest of the
        // row: on a 360dp-wide screen that is 360 - 85 = 275dp.
        addView(playTip, lParams(0, dip(25)) {
            startToEnd = playType.existingOrNewId
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = playType.existingOrNewId
            bottomToBottom = playType.existingOrNewId
        })
        // This white strip is added before the buttons, so it draws beneath them as their
        // background. It spans 1 to 53dp below playType and play spans 12 to 40dp, which puts the
        // button roughly in its vertical middle.
        addView(frameLayout {
            backgroundColor = Color.WHITE
        }, lParams(0, dip(52)) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(1)
            topToBottom = playType.existingOrNewId
        })
        addView(play, lParams(dip(28), dip(28)) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(12)
            topToBottom = playType.existingOrNewId
            marginStart = dip(30)
        })
        // enlarge is pinned 30dp from the end and centred on play's row, mirroring play's 30dp
        // start margin.
        addView(enlarge, lParams(dip(28), dip(28)) {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = play.existingOrNewId
            bottomToBottom = play.existingOrNewId
            marginEnd = dip(30)
        })
        // mute and num form a chain between play and enlarge. Both have fixed sizes, so the spare
        // width is split into equal gaps around them.
        addView(mute, lParams(dip(28), dip(28)) {
            startToEnd = play.existingOrNewId
            endToStart = num.existingOrNewId
            topToTop = play.existingOrNewId
            bottomToBottom = play.existingOrNewId
        })
        addView(num, lParams(dip(28), dip(20)) {
            startToEnd = mute.existingOrNewId
            endToStart = enlarge.existingOrNewId
            topToTop = play.existingOrNewId
            bottomToBottom = play.existingOrNewId
        })
        addView(timeRuler, lParams(0, dip(80)) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = dip(22)
            topToBottom = play.existingOrNewId
        })
        // tvTime is 20dp tall right under the ruler, and tvCurDate starts 24dp under it, leaving a
        // 4dp gap between the two labels.
        addView(tvTime, lParams(dip(100), dip(20)) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = timeRuler.existingOrNewId
        })
        addView(tvCurDate, lParams(dip(200), dip(35)) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = timeRuler.existingOrNewId
            topMargin = dip(24)
        })
        // The three bottom buttons link start to end into one horizontal chain with width 0.
        // Because of this they share the full width equally, each a third, and keep the same 64dp
        // height on the parent's bottom edge.
        addView(tvRecord, lParams(0, dip(64)) {
            startToStart = ConstraintSet.PARENT_ID
            endToStart = tvScreenshot.existingOrNewId
            bottomToBottom = ConstraintSet.PARENT_ID
        })
        addView(tvScreenshot, lParams(0, dip(64)) {
            startToEnd = tvRecord.existingOrNewId
            endToStart = tvClose.existingOrNewId
            bottomToBottom = ConstraintSet.PARENT_ID
        })
        addView(tvClose, lParams(0, dip(64)) {
            startToEnd = tvScreenshot.existingOrNewId
            endToEnd = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
        })
    }

    /**
     * The Ui interface hands this layout out as the screen's view.
     */
    override val root: View = mainContent

    /**
     * Adds container back at the top of mainContent with a fixed 280dp height instead of wrap
     * content. A View with a parent can't be added again, so this needs container detached first.
     * The views below still point at container's id, so they follow its new height.
     */
    fun addContainer() {
        mainContent.addView(container, ConstraintLayout.LayoutParams(0, mainContent.dip(280)).apply {
            startToStart = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
        })
    }

}
