/*
 * Builds a full-screen player overlay in code: a top bar with back, list and info buttons, a
 * bottom bar with play and mute, a column of screenshot and record buttons on the end edge, and an
 * optional info line of two texts. The owner puts its video view underneath with addContainer,
 * then drives the overlay through show, hide and toggleInfoShow. mShowing guards show and hide so
 * that each one acts only on a real change of state. Attaching to a window and every show arm a
 * delayed hide after showDuration, while hide and detaching cancel it.
 */
package com.minelia.vss.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.LayoutDirection
import android.view.Gravity
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.resources.drawable
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.verticalMargin
import splitties.views.dsl.core.wrapContent
import splitties.views.endPadding
import splitties.views.padding
import splitties.views.setCompoundDrawables
import splitties.views.startPadding

@SuppressLint("ViewConstructor")
class PlayerLayout(context: Context) : FrameLayout(context) {

    /**
     * 40 dp converted to pixels, so at density 2.0 it is 80 px. It is the height of both bars and
     * the distance the info line is pushed down.
     */
    private val toolbarHeight: Int = (40 * context.resources.displayMetrics.density).toInt()

    /**
     * Starts true because every control is visible once built. Writing it directly changes no
     * views and arms no timer.
     */
    var mShowing = true
    /**
     * Offsets are fractions of each view's own size, so a Y move from -1 to 0 slides the top bar
     * in from one full height above. animDuration is a compile-time constant, so it is ready while
     * these fields initialise.
     */
    private val mSlideInByTop: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
    ).apply { duration = animDuration }
    private val mSlideOutByTop: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1f
    ).apply { duration = animDuration }
    private val mSlideInByBottom: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
    ).apply { duration = animDuration }
    private val mSlideOutByBottom: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f
    ).apply { duration = animDuration }
    /**
     * These two move along X by one full width of the animated view.
     */
    private val mSlideInByRight: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
    ).apply { duration = animDuration }
    private val mSlideOutByRight: TranslateAnimation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f
    ).apply { duration = animDuration }

    /**
     * Shows a 30 dp start icon and one line of text, at most 120 dp wide and cut off with an
     * ellipsis at the end.
     */
    val back: TextView = textView {
        drawable(R.drawable.ic_back_white)?.let {
            it.setBounds(0, 0, dip(30), dip(30))
            setCompoundDrawables(start = it)
        }
        maxLines = 1
        maxWidth = dip(120)
        ellipsize = TextUtils.TruncateAt.END
    }
    val showInfo: ImageView = imageView().apply { setImageResource(R.drawable.select_info) }
    val showList: ImageView = imageView().apply { setImageResource(R.drawable.select_list) }
    /**
     * The two end-aligned buttons are 24 dp wide. showList takes 24 to 48 dp from the end, and
     * showInfo at a 62 dp margin sits 14 dp further in.
     */
    val titleBg: FrameLayout = frameLayout {
        addView(back, lParams(dip(24), dip(24), gravity = Gravity.START or Gravity.CENTER_VERTICAL) { marginStart = dip(24) })
        addView(showList, lParams(dip(24), dip(24), gravity = Gravity.END or Gravity.CENTER_VERTICAL) { marginEnd = dip(24) })
        addView(showInfo, lParams(dip(24), dip(24), gravity = Gravity.END or Gravity.CENTER_VERTICAL) { marginEnd = dip(62) })
        setBackgroundResource(R.drawable.ic_shape_player_title)
    }

    val playType: TextView = textView {
        textSize = 12f
        setTextColor(Color.WHITE)
    }
    val playTip: TextView = textView {
        textSize = 12f
        setTextColor(Color.WHITE)
    }
    /**
     * Hidden until toggleInfoShow runs. It starts shifted down by toolbarHeight to clear the title
     * bar, because the controls start shown. With RTL direction and START gravity, playTip sits
     * nearest the right edge and playType sits to its left.
     */
    private val playInfo = horizontalLayout {
        visibility = View.GONE
        startPadding = dip(18)

        translationY = toolbarHeight.toFloat()

        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        layoutDirection = LayoutDirection.RTL

        addView(playTip, lParams(wrapContent, wrapContent))
        addView(playType, lParams(wrapContent, wrapContent))
    }

    val play: ImageView = imageView().apply { setImageResource(R.drawable.select_play2) }
    val mute: ImageView = imageView().apply { setImageResource(R.drawable.select_mute2) }
    /**
     * play takes 30 to 54 dp from the start edge, and mute at 74 dp leaves a 20 dp gap.
     */
    val vodBg: FrameLayout = frameLayout {
        addView(play, lParams(dip(24), dip(24), gravity = Gravity.START or Gravity.CENTER_VERTICAL) { marginStart = dip(30) })
        addView(mute, lParams(dip(24), dip(24), gravity = Gravity.START or Gravity.CENTER_VERTICAL) { marginStart = dip(74) })
        setBackgroundResource(R.drawable.ic_shape_player_vod)
    }

    val screenshot: ImageView = imageView().apply { setImageResource(R.drawable.select_screenshot2); setBackgroundResource(R.drawable.ic_shape_player_bn); padding = dip(4) }
    val record: ImageView = imageView().apply { setImageResource(R.drawable.select_video2); setBackgroundResource(R.drawable.ic_shape_player_bn); padding = dip(4) }
    /**
     * The 50 dp column minus 18 dp of end padding leaves exactly 32 dp, the width of each button.
     * Each button has 6 dp above and below it.
     */
    val endBns = verticalLayout {
        endPadding = dip(18)
        gravity = Gravity.CENTER_VERTICAL
        addView(screenshot, lParams(dip(32), dip(32)) { verticalMargin = dip(6) })
        addView(record, lParams(dip(32), dip(32)) { verticalMargin = dip(6) })
    }

    /**
     * Views added later draw on top, so playInfo draws above the bars. Its 10 dp top margin adds
     * to its translationY.
     */
    init {
        addView(titleBg, lParams(matchParent, toolbarHeight, gravity = Gravity.TOP))
        addView(vodBg, lParams(matchParent, toolbarHeight, gravity = Gravity.BOTTOM))
        addView(endBns, lParams(dip(50), matchParent, gravity = Gravity.END or Gravity.CENTER_VERTICAL))
        addView(playInfo, lParams(matchParent, dip(20)) { topMargin = dip(10) })
    }

    /**
     * The info line is moved with a property animation, so its new offset persists. When it is
     * hidden its translation is left unchanged.
     */
    private fun onVisibilityChanged(isShowing: Boolean) {
        titleBg.visibility = if (isShowing) View.VISIBLE else View.GONE
        vodBg.visibility = if (isShowing) View.VISIBLE else View.GONE
        endBns.visibility = if (isShowing) View.VISIBLE else View.GONE
        if (isShowing) {
            titleBg.startAnimation(mSlideInByTop)
            vodBg.startAnimation(mSlideInByBottom)
            endBns.startAnimation(mSlideInByRight)
            // Info line moves below the title bar while the controls are shown
            if (playInfo.isVisible) playInfo.animate().translationY(toolbarHeight.toFloat()).setDuration(animDuration).start()
        } else {
            titleBg.startAnimation(mSlideOutByTop)
            vodBg.startAnimation(mSlideOutByBottom)
            endBns.startAnimation(mSlideOutByRight)
            if (playInfo.isVisible) playInfo.animate().translationY(0f).setDuration(animDuration).start()
        }
    }

    // Hides the controls once showDuration has passed
    private var mFadeOut = Runnable { hide() }
    /**
     * Removing any pending hide first keeps only one queued and restarts the full 4000 ms.
     */
    private fun startFadeOut() {
        stopFadeOut()
        postDelayed(mFadeOut, showDuration)
    }

    private fun stopFadeOut() {
        removeCallbacks(mFadeOut)
    }

    /**
     * Since mShowing starts true, the controls hide on their own 4 s after attaching even if show
     * is never called.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startFadeOut()
    }

    /**
     * The pending hide is cancelled before the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        stopFadeOut()
        super.onDetachedFromWindow()
    }

    /**
     * Index 0 puts the container beneath every control bar.
     */
    fun addContainer(container: View) {
        addView(container, 0, lParams(matchParent, matchParent))
    }

    /**
     * Calling show while the controls are already shown does nothing, so it does not restart the
     * hide timer.
     */
    fun show() {
        if (!mShowing) {
            onVisibilityChanged(true)
            startFadeOut()
            mShowing = true
        }
    }

    fun hide() {
        if (mShowing) {
            stopFadeOut()
            onVisibilityChanged(false)
            mShowing = false
        }
    }

    val isShowing: Boolean
        get() = mShowing

    /**
     * Flips showInfo's selected state and the info line's visibility on their own. They stay in
     * step only while nothing else changes either one.
     */
    fun toggleInfoShow() {
        showInfo.isSelected = showInfo.isSelected.not()
        playInfo.visibility = if (playInfo.isVisible.not()) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Both values are in milliseconds: 300 ms for each slide, and 4000 ms before the automatic
         * hide.
         */
        const val animDuration: Long = 300L
        const val showDuration: Long = 4000L
    }
}
