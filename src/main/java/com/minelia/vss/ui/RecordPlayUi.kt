/*
 * Builds a video playback screen in code with the Splitties view DSL: a video area on top of a
 * white control panel. The panel holds a row with play, mute, a "1.0" label and enlarge, time
 * labels on either side of a seek bar, and record and screenshot buttons along the bottom. Every
 * widget is a public property, so callers can attach listeners and update text, and root is the
 * ConstraintLayout built in mainContent. setPlayer puts a player's render surface into the video
 * frame and makes that frame receive the player's state, recording and screenshot callbacks.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.player.IVideoView2
import com.minelia.vss.view.TextureFrameLayout
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.colorSL
import splitties.resources.drawable
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToBottomOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.endToStartOf
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.startToEndOf
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.constraintlayout.topToTopOf
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.existingOrNewId

class RecordPlayUi(override val ctx: Context) : Ui {
    /**
     * frame holds the player's render view and receives its callbacks; mainContent pins it to the
     * top at 286dp tall.
     */
    val frame = TextureFrameLayout(ctx)

    val play = view<ImageView> {
        setImageResource(R.drawable.select_play)
    }

    val mute = view<ImageView> {
        setImageResource(R.drawable.select_mute)
    }

    val num = view<TextView> {
        text = "1.0"
        textSize = 12f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        ViewExt.corner(this, dp(2))
        setBackgroundColor(Color.parseColor("#333333"))
    }

    val enlarge = view<ImageView> {
        setImageResource(R.drawable.ic_enlarge)
    }

    val seekbar = view<SeekBar> {
        progressDrawable = drawable(R.drawable.progress_seekbar)
        // The thumb is drawn in code as a 10dp blue oval instead of coming from a resource.
        thumb = GradientDrawable().apply {
            setColor(color(R.color.blue))
            setSize(dip(10), dip(10))
            shape = GradientDrawable.OVAL
        }
        // The 10dp horizontal padding insets the track by more than the 5dp thumb radius, so the
        // thumb stays inside the view at both ends.
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
    }

    val tvCurrent = view<TextView> {
        textSize = 12f
        setTextColor(Color.BLACK)
        text = "00:00:00"
        gravity = Gravity.START
    }

    val tvDuration = view<TextView> {
        textSize = 12f
        setTextColor(Color.BLACK)
        text = "00:00:00"
        gravity = Gravity.END
    }

    val tvRecord = view<TextView> {
        textSize = 12f
        setTextColor(colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setText(R.string.record)
        setPadding(paddingLeft, dip(12), paddingRight, dip(12))
        setBackgroundColor(Color.WHITE)
        setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.select_video, 0, 0
        )
    }

    val tvScreenshot = view<TextView> {
        textSize = 12f
        setTextColor(colorSL(R.color.selector_pressed))
        gravity = Gravity.CENTER
        setPadding(paddingLeft, dip(12), paddingRight, dip(12))
        setText(R.string.screenshot)
        setBackgroundColor(Color.WHITE)
        setCompoundDrawablesWithIntrinsicBounds(
            0, R.drawable.select_screenshot, 0, 0
        )
    }

    /**
     * Vertical offsets below are measured from frame's bottom edge. The control row starts 20dp
     * down and the time row 80dp down, so both fall inside the 120dp white panel that sits
     * directly under frame.
     */
    val mainContent = constraintLayout {
        add(frame, lParams(width = matchConstraints, height = dip(286)) {
            startOfParent()
            topOfParent()
            endOfParent()
        })

        add(frameLayout {
            setBackgroundColor(Color.WHITE)
        }, lParams(width = matchConstraints, height = dip(120)) {
            startOfParent()
            endOfParent()
            topToBottomOf(frame)
        })

        //播放、停止
        add(play, lParams(width = dip(28), height = dip(28)) {
            startOfParent(dip(30))
            topToBottomOf(frame, dip(20))
        })

        add(enlarge, lParams(width = dip(28), height = dip(28)) {
            endOfParent(dip(30))
            topToTopOf(play)
            bottomToBottomOf(play)
        })

        // mute and num point at each other in both directions, forming a horizontal chain between
        // play and enlarge. ConstraintLayout therefore spreads the two across the free space.
        // Their top and bottom constraints to play center them on play's row.
        add(mute, lParams(width = dip(28), height = dip(28)) {
            startToEndOf(play)
            endToStartOf(num)
            topToTopOf(play)
            bottomToBottomOf(play)
        })

        add(num, lParams(width = dip(28), height = dip(20)) {
            startToEndOf(mute)
            endToStartOf(enlarge)
            topToTopOf(play)
            bottomToBottomOf(play)
        })

        add(tvCurrent, lParams(width = wrapContent, height = wrapContent) {
            startOfParent(dip(18))
            topToBottomOf(frame, dip(80))
        })

        add(tvDuration, lParams(width = wrapContent, height = wrapContent) {
            endOfParent(dip(18))
            topToBottomOf(frame, dip(80))
        })

        add(seekbar, lParams(width = matchConstraints, height = wrapContent) {
            startOfParent(dip(80))
            endOfParent(dip(80))
            // vertically centered on the current-time label
            val currentId = tvCurrent.existingOrNewId
            // Setting topToTop and bottomToBottom to the same id centers the seek bar vertically
            // on tvCurrent. Constraints refer to views by id, so existingOrNewId first gives
            // tvCurrent one if it has none.
            topToTop = currentId
            bottomToBottom = currentId
        })

        // tvRecord and tvScreenshot chain to each other with matchConstraints widths, so they
        // split the bottom edge into two equal halves.
        add(tvRecord, lParams(width = matchConstraints, height = wrapContent) {
            startOfParent()
            endToStartOf(tvScreenshot)
            bottomOfParent()
        })

        add(tvScreenshot, lParams(width = matchConstraints, height = wrapContent) {
            startToEndOf(tvRecord)
            endOfParent()
            bottomOfParent()
        })
    }

    override val root: View = mainContent

    /**
     * Adds frame to mainContent with the same 286dp height and start, top and end constraints as
     * the initial layout.
     */
    fun addContainer(){
        mainContent.addView(frame, mainContent.lParams(width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, height = mainContent.dip(286)) {
            startOfParent()
            topOfParent()
            endOfParent()
        })
    }

    fun setPlayer(player: IVideoView2) {
        // Index 0 places the render view first in frame, so it is drawn behind any other children
        // of frame.
        frame.addView(player.renderView, 0)
        // frame is registered for all three callback types, so its type must implement each
        // listener. How it reacts is defined in TextureFrameLayout.
        player.addOnStateChangeListener(frame)
        player.addOnRecordStateListener(frame)
        player.addOnScreenshotListener(frame)
    }
}
