/*
 * Builds a live-video screen in code as one ConstraintLayout, exposed as root. The layout stacks a
 * TextureContainer on top with a hidden overlay over it, then a status row, a control row, a
 * fragment area, and two rows of four labelled buttons pinned to the bottom. Views are public
 * fields so callers attach listeners and flip their state. The class itself only swaps the quality
 * icon in setSteam and re-attaches the container in addContainer. mainContent is declared after
 * every view field because Kotlin runs property initializers in order, and it reads all of them.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentContainerView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.view.TextureContainer
import splitties.resources.colorSL
import splitties.resources.drawable
import splitties.views.endPadding
import splitties.views.existingOrNewId
import splitties.views.horizontalPadding
import splitties.views.setCompoundDrawables
import splitties.views.startPadding
import splitties.views.verticalPadding
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView

/**
 * Implements splitties Ui: ctx supplies the context for every view, and root is the tree a caller
 * puts on screen.
 */
class LiveUI(override val ctx: Context) : Ui {
    /**
     * Everything else hangs from this view. The overlay, status row and controls anchor to its id,
     * and its wrap_content height lets it decide how tall the video area is.
     */
    val container = TextureContainer(ctx)
    /**
     * Fixed at 85x25 dp under the container on the start side, and playTip fills the rest of that
     * row.
     */
    val playType = ctx.textView {
        textSize = 12f
        setTextColor(Color.BLACK)
        startPadding = dp(18)
        setBackgroundColor(Color.WHITE)
        gravity = Gravity.CENTER_VERTICAL
    }
    val playTip = ctx.textView {
        textSize = 12f
        setTextColor(Color.BLACK)
        endPadding = dp(18)
        setBackgroundColor(Color.WHITE)
        gravity = Gravity.CENTER_VERTICAL
    }
    /**
     * Starts unselected, and callers flip isSelected to change its state.
     */
    val play = ctx.imageView {
        setImageResource(R.drawable.select_play)
        isSelected = false
    }
    val mute = ctx.imageView {
        setImageResource(R.drawable.select_mute)
    }
    /**
     * Sits between mute and enlarge at 28x20 dp. The corner radius is 2 dp converted by hand, so
     * at density 3 it is 6 px.
     */
    val num = ctx.textView {
        text = "1"
        textSize = 12f
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        ViewExt.corner(this, context.resources.displayMetrics.density * 2F)
        setBackgroundColor(Color.parseColor("#333333"))
    }
    val enlarge = ctx.imageView {
        setImageResource(R.drawable.ic_enlarge)
    }
    /**
     * The fixed id lets a FragmentManager transaction place a fragment here by id. Its height is
     * set by constraints alone: from 18 dp below the control row to 6 dp above the button grid.
     */
    private val space = FragmentContainerView(ctx).apply {
        id = R.id.desc_fragment
    }
    val tvPlayback = ctx.textView {
        textSize = 12f
        setTextColor(context.colorSL(R.color.selector_pressed))
        gravity = Gravity.CENTER
        verticalPadding = dp(8)
        setText(R.string.recording_playback)
        setBackgroundColor(Color.WHITE)
        // The drawable gets explicit 24 dp square bounds before it is set, because compound
        // drawables set this way are drawn at their bounds. If the resource resolves to null, no
        // icon is shown. Every grid button below repeats this step.
        context.drawable(R.drawable.select_playback)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    val tvRecord = ctx.textView {
        textSize = 12f
        setTextColor(context.colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setText(R.string.record)
        verticalPadding = dp(8)
        setBackgroundColor(Color.WHITE)
        context.drawable(R.drawable.select_video)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    val tvScreenshot = ctx.textView {
        textSize = 12f
        setTextColor(context.colorSL(R.color.selector_pressed))
        gravity = Gravity.CENTER
        verticalPadding = dp(8)
        setText(R.string.screenshot)
        setBackgroundColor(Color.WHITE)
        context.drawable(R.drawable.select_screenshot)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    val tvChat = ctx.textView {
        textSize = 12f
        setTextColor(context.colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        setText(R.string.talking)
        verticalPadding = dp(8)
        setBackgroundColor(Color.WHITE)
        context.drawable(R.drawable.select_intercom)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    val tvOutput = ctx.textView {
        textSize = 12f
        setTextColor(context.colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        verticalPadding = dp(8)
        setText(R.string.output_switch)
        setBackgroundColor(Color.WHITE)
        context.drawable(R.drawable.select_switch)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    val tvCloud = ctx.textView {
        textSize = 12f
        setTextColor(context.colorSL(R.color.selector_selected))
        gravity = Gravity.CENTER
        verticalPadding = dp(8)
        setText(R.string.cloud_console)
        setBackgroundColor(Color.WHITE)
        context.drawable(R.drawable.select_cloud)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    /**
     * Uses plain black text rather than a color state list. Its top icon starts as ic_hd and is
     * later swapped by setSteam.
     */
    val tvQuality = ctx.textView {
        textSize = 12f
        setTextColor(Color.BLACK)
        verticalPadding = dp(8)
        gravity = Gravity.CENTER
        setText(R.string.live_quality)
        setBackgroundColor(Color.WHITE)
        context.drawable(R.drawable.ic_hd)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    val tvCollector = ctx.textView {
        textSize = 12f
        setTextColor(context.colorSL(R.color.selector_selected))
        verticalPadding = dp(8)
        gravity = Gravity.CENTER
        setText(R.string.collection)
        setBackgroundColor(Color.WHITE)
        context.drawable(R.drawable.select_collector)?.apply {
            setBounds(0, 0, dp(24), dp(24))
            setCompoundDrawables(top = this)
        }
    }
    /**
     * At a 28 dp height, a 14 dp radius gives fully rounded ends. The fixed 100 dp width is why
     * text is held to one line with an end ellipsis.
     */
    val restore = ctx.textView {
        textSize = 12f
        setTextColor(Color.WHITE)
        ViewExt.corner(this, context.resources.displayMetrics.density * 14F)
        gravity = Gravity.CENTER
        setText(R.string.continue_play)
        horizontalPadding = dp(14)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setBackgroundColor(Color.parseColor("#26FFFFFF"))
    }
    val tvReturn = ctx.textView {
        textSize = 12f
        setTextColor(Color.WHITE)
        ViewExt.corner(this, context.resources.displayMetrics.density * 14F)
        gravity = Gravity.CENTER
        setText(R.string.back)
        horizontalPadding = dp(14)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setBackgroundColor(Color.parseColor("#26FFFFFF"))
    }

    // Hidden overlay over the video with the ten-minute tip and its two actions.
    val ten = FrameLayout(ctx).apply {
        id = View.NO_ID
        setBackgroundColor(Color.DKGRAY)
        horizontalPadding = dp(18)
        visibility = View.GONE
        // The tip is centered and lifted by a 25 dp bottom margin, while both buttons are centered
        // and pushed 25 dp down, so the text sits above the buttons.
        addView(context.textView {
            setText(R.string.ten_min_tip)
            setTextColor(Color.WHITE)
            textSize = 14f
            gravity = Gravity.CENTER_HORIZONTAL
        }, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
            bottomMargin = dp(25)
        })
        // In a centered FrameLayout child, a start margin shifts the view toward the end and an
        // end margin shifts it back. Here restore's center moves 55 dp toward the end and
        // tvReturn's 55 dp toward the start. With 100 dp widths, that leaves a 10 dp gap between
        // them.
        addView(
            restore,
            FrameLayout.LayoutParams(dp(100), dp(28)).apply {
                gravity = Gravity.CENTER
                topMargin = dp(25)
                marginStart = dp(55)
            }
        )
        addView(
            tvReturn,
            FrameLayout.LayoutParams(dp(100), dp(28)).apply {
                gravity = Gravity.CENTER
                topMargin = dp(25)
                marginEnd = dp(55)
            }
        )
    }
    /**
     * A width or height of 0 in these params means match constraints, so the size comes from the
     * two opposing anchors.
     */
    private val mainContent = ConstraintLayout(ctx).apply {
        id = View.NO_ID
        val params = lParams(width = 0, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topToTop = ConstraintSet.PARENT_ID
        }
        addView(container, params)

        // Bound to the container's top and bottom, so the overlay covers exactly the video area.
        // It is added after the container, so it draws above it.
        val param2 =
            lParams(width = 0, height = 0) {
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                topToTop = container.existingOrNewId
                bottomToBottom = container.existingOrNewId
            }
        addView(ten, param2)
        val playTypeParams = lParams(dp(85), dp(25)) {
            startToStart = ConstraintSet.PARENT_ID
            topToBottom = container.existingOrNewId
        }
        addView(playType, playTypeParams)
        val playTip2Params = lParams(0, dp(25)) {
            startToEnd = playType.existingOrNewId
            endToEnd = ConstraintSet.PARENT_ID
            topToTop = playType.existingOrNewId
            bottomToBottom = playType.existingOrNewId
        }
        addView(playTip, playTip2Params)
        // A blank white 52 dp strip starting 1 dp below the status row, added before the controls
        // so it lies behind them. The play icon starts 12 dp under the row and is 28 dp tall, so
        // it spans 12–40 dp inside the strip's 1–53 dp.
        val playTypeLine = lParams(width = 0, height = dp(52)) {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topToBottom = playType.existingOrNewId
            topMargin = dp(1)
        }
        addView(FrameLayout(context).apply {
            id = View.NO_ID
            setBackgroundColor(Color.WHITE)
        }, playTypeLine)
        val param22 = lParams(dp(28), dp(28)) {
            startToStart = ConstraintSet.PARENT_ID
            marginStart = dp(30)
            topToBottom = playType.existingOrNewId
            topMargin = dp(12)
        }
        addView(play, param22)
        val enlargeParam = lParams(dp(28), dp(28)) {
            topToTop = play.existingOrNewId
            endToEnd = ConstraintSet.PARENT_ID
            marginEnd = dp(30)
            bottomToBottom = play.existingOrNewId
        }
        addView(enlarge, enlargeParam)
        // mute and num link to each other in both directions between play and enlarge. This forms
        // a spread chain that shares the free width of the control row between them.
        val muteParams = lParams(dp(28), dp(28)) {
            startToEnd = play.existingOrNewId
            endToStart = num.existingOrNewId
            topToTop = play.existingOrNewId
            bottomToBottom = play.existingOrNewId
        }
        addView(mute, muteParams)
        val param2a = lParams(dp(28), dp(20)) {
            startToEnd = mute.existingOrNewId
            topToTop = play.existingOrNewId
            endToStart = enlarge.existingOrNewId
            bottomToBottom = play.existingOrNewId
        }
        addView(num, param2a)
        // The four bottom buttons form a chain from parent start to parent end with
        // match-constraint widths, so each gets an equal quarter. For example, a 360 dp wide
        // screen gives 90 dp each. The two 64 dp rows take 128 dp in total.
        val param2Height = dp(64)
        val param3 = lParams(width = 0, height = param2Height) {
            startToStart = ConstraintSet.PARENT_ID
            endToStart = tvCloud.existingOrNewId
            bottomToBottom = ConstraintSet.PARENT_ID
        }
        addView(tvOutput, param3)
        val param4 = lParams(width = 0, height = param2Height) {
            startToEnd = tvOutput.existingOrNewId
            endToStart = tvQuality.existingOrNewId
            bottomToBottom = ConstraintSet.PARENT_ID
        }
        addView(tvCloud, param4)
        val param5 = lParams(width = 0, height = param2Height) {
            startToEnd = tvCloud.existingOrNewId
            endToStart = tvCollector.existingOrNewId
            bottomToBottom = ConstraintSet.PARENT_ID
        }
        addView(tvQuality, param5)
        val param6 = lParams(width = 0, height = param2Height) {
            startToEnd = tvQuality.existingOrNewId
            endToEnd = ConstraintSet.PARENT_ID
            bottomToBottom = ConstraintSet.PARENT_ID
        }
        addView(tvCollector, param6)
        // Each top-row button copies the start and end of the bottom-row button beneath it and
        // sits directly above it, so both rows share the same four columns.
        val param8 = lParams(width = 0, height = param2Height) {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = tvOutput.existingOrNewId
            bottomToTop = tvOutput.existingOrNewId
        }
        addView(tvPlayback, param8)
        val param9 = lParams(width = 0, height = param2Height) {
            startToStart = tvCloud.existingOrNewId
            endToEnd = tvCloud.existingOrNewId
            bottomToTop = tvCloud.existingOrNewId
        }
        addView(tvRecord, param9)
        val param10 = lParams(width = 0, height = param2Height) {
            startToStart = tvQuality.existingOrNewId
            endToEnd = tvQuality.existingOrNewId
            bottomToTop = tvQuality.existingOrNewId
        }
        addView(tvScreenshot, param10)
        val param11 = lParams(width = 0, height = param2Height) {
            startToStart = tvCollector.existingOrNewId
            endToEnd = tvCollector.existingOrNewId
            bottomToTop = tvCollector.existingOrNewId
        }
        addView(tvChat, param11)
        // With height 0 between play and tvPlayback, this area takes whatever vertical space
        // remains once the fixed rows are placed.
        val param7 = lParams(width = 0, height = 0) {
            startToStart = ConstraintSet.PARENT_ID
            endToEnd = ConstraintSet.PARENT_ID
            topToBottom = play.existingOrNewId
            topMargin = dp(18)
            bottomToTop = tvPlayback.existingOrNewId
            bottomMargin = dp(6)
        }
        addView(space, param7)
    }
    override val root: View = mainContent

    /**
     * Re-adds the container with the same constraints it was first given. The container must
     * already be detached, since addView throws if the view still has a parent. Because addView
     * appends, the container ends up last among the children and draws above the overlay and other
     * siblings. The overlay and status row still reference its id, so they re-anchor to it.
     */
    fun addContainer() {
        mainContent.addView(
            container,
            mainContent.lParams(
                width = 0,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            ) {
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
                topToTop = ConstraintSet.PARENT_ID
            })
    }

    /**
     * Chooses ic_hd when high is true and ic_flu otherwise, using the same 24 dp bounds as the
     * initial icon. If the drawable resolves to null, the current icon is left unchanged.
     */
    fun setSteam(high: Boolean) {
        if (high) {
            ctx.drawable(R.drawable.ic_hd)?.apply {
                setBounds(0, 0, ctx.dp(24), ctx.dp(24))
                tvQuality.setCompoundDrawables(top = this)
            }
        } else {
            ctx.drawable(R.drawable.ic_flu)?.apply {
                setBounds(0, 0, ctx.dp(24), ctx.dp(24))
                tvQuality.setCompoundDrawables(top = this)
            }
        }
    }

    // Converts dp to pixels with the display density, truncated to an int.
    private fun Context.dp(value: Int): Int = (resources.displayMetrics.density * value).toInt()

    /**
     * Lets the DSL blocks, whose receiver is a View, call dp directly. At density 2.625, dp(18)
     * gives 47.25, which becomes 47 px.
     */
    private fun View.dp(value: Int): Int = context.dp(value)
}
