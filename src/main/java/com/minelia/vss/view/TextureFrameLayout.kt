/*
 * Video tile overlay: a black FrameLayout that stacks an add-channel icon, a loading spinner, an
 * error label and a SnapshotOrRecordFrameLayout over the video, and switches between them as
 * player, record and screenshot callbacks arrive. Player events move the tile through its states:
 * onBuffering shows the spinner, onReady hides the add icon, spinner and error label and keeps the
 * screen on, onError shows the message, and reset returns to the add icon. While an animator
 * scales the whole tile, onAnimationUpdate counter-scales the overlays, and animatorRestore sets
 * them back to 1.
 */
package com.minelia.vss.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quameria.lib.utils.DisplayHelper
import com.quameria.lib.views.LoadingView
import com.minelia.vss.R
import com.minelia.vss.player.IVideoView2

class TextureFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) :
    FrameLayout(context, attrs, def), IVideoView2.OnPlayerEventListener, OnAnimatorEndRequest,
    ValueAnimator.AnimatorUpdateListener, IVideoView2.OnScreenshotListener,
    IVideoView2.OnRecordStateListener {

    init {
        setBackgroundColor(0xFF000000.toInt())
    }

    /**
     * Told of the taps and double taps on the video this tile shows, whose view keeps every touch;
     * set by MultiVideoHolder.
     */
    var taps: GestureDetector.OnDoubleTapListener? = null

    /**
     * Visible from the start as the empty-slot marker; reset shows it again, and onBuffering,
     * onError and onReady hide it.
     */
    private var addView = ImageView(context).apply {
        setImageResource(R.drawable.ic_add_channel)
    }
    private var loadingView = LoadingView(context).apply {
        setSize(DisplayHelper.dp2px(context, 20))
        setColor(0xFFFFFFFF.toInt())
        visibility = View.GONE
    }

    /**
     * Children are added in declaration order, so errorView and selectView, added by later init
     * blocks, are drawn above these two; errorView's initializer has not run yet at this point.
     */
    init {
        addView(
            addView, FrameLayout.LayoutParams(
                (16 * context.resources.displayMetrics.density).toInt(),
                (16 * context.resources.displayMetrics.density).toInt(),
                Gravity.CENTER
            )
        )
        addView(
            loadingView, LayoutParams(
                (20 * context.resources.displayMetrics.density).toInt(),
                (20 * context.resources.displayMetrics.density).toInt(),
                Gravity.CENTER
            )
        )
    }

    /**
     * Fills the whole tile, so the centred text wraps inside 10dp side padding to at most two
     * lines and ends with an ellipsis when it is longer.
     */
    private var errorView: TextView = TextView(context).apply {
        textSize = 12f
        setTextColor(0xFFFFFFFF.toInt())
        visibility = View.GONE
        maxLines = 2
        gravity = Gravity.CENTER
        ellipsize = TextUtils.TruncateAt.END
        setPadding(DisplayHelper.dp2px(context, 10), paddingTop, DisplayHelper.dp2px(context, 10), paddingBottom)
    }

    init {
        addView(errorView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Added last, so it sits above every other overlay; toggleSelect brings it to the front again
     * when the tile is selected.
     */
    private var selectView = SnapshotOrRecordFrameLayout(context)

    init {
        addView(selectView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onStartRecord(path: String) {
        selectView.onRecord()
    }

    override fun onEndRecord(bitmap: Bitmap?, path: String) {
        selectView.onRecordEnd(bitmap)
    }

    override fun onRecordFailed() {
        selectView.recordFail()
    }

    /**
     * Sets every overlay back to scale 1, undoing the counter-scale applied by onAnimationUpdate.
     */
    override fun animatorRestore() {
        loadingView.scaleX = 1f
        errorView.scaleX = 1f
        addView.scaleX = 1f

        loadingView.scaleY = 1f
        errorView.scaleY = 1f
        addView.scaleY = 1f
        selectView.onScale(1f)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // If animatedValue is not a Float, the cast throws and the exception is swallowed, leaving
        // the overlays at their last scale.
        try {
            // Inverse scale keeps the overlays at their original size while this layout is scaled
            val sca = 1f / (animation.animatedValue as Float)
            // Example: a tile animated to 2f gives sca 0.5, so a 20dp spinner that the parent
            // scale would draw at 40dp shows at 20dp again.
            loadingView.scaleX = sca
            errorView.scaleX = sca
            addView.scaleX = sca

            loadingView.scaleY = sca
            errorView.scaleY = sca
            addView.scaleY = sca

            selectView.onScale(sca)
        } catch (e: Exception) {
        }
    }

    /**
     * Queries rather than shows: returns true only while the error label is visible.
     */
    fun showError() = errorView.visibility == View.VISIBLE


    /**
     * Shown while the stream loads; visibility is reassigned only when the spinner is not already
     * showing.
     */
    override fun onBuffering() {
        addView.visibility = View.GONE
        if (loadingView.visibility != View.VISIBLE) {
            loadingView.visibility = View.VISIBLE
        }
        errorView.visibility = View.GONE
    }

    /**
     * Only hides the spinner and lets the screen sleep; an error label or add icon that is already
     * showing stays as it is.
     */
    override fun onCompletion() {
        loadingView.visibility = View.GONE
        keepScreenOn = false
    }

    /**
     * Hides the add icon and spinner so only the message shows, and lets the screen sleep again.
     */
    override fun onError(error: String) {
        addView.visibility = View.GONE
        loadingView.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        errorView.text = error
        keepScreenOn = false
    }

    /**
     * keepScreenOn keeps the display awake until onCompletion or onError clears it.
     */
    override fun onReady() {
        loadingView.visibility = View.GONE
        errorView.visibility = View.GONE
        addView.visibility = View.GONE
        keepScreenOn = true
    }

    /**
     * Returns the tile to its empty-slot look; keepScreenOn is left as it was, so after onReady
     * the screen stays on.
     */
    fun reset() {
        errorView.visibility = View.GONE
        loadingView.visibility = View.GONE
        addView.visibility = View.VISIBLE
    }

    /**
     * Only selectView's background changes; bringing it to the front keeps the highlight above the
     * error label, and deselecting leaves the child order unchanged.
     */
    fun toggleSelect(select: Boolean) {
        if (select) {
            selectView.background = ContextCompat.getDrawable(context, R.drawable.bg_current_play)
            bringChildToFront(selectView)
        } else {
            selectView.background = null
        }
    }

    override fun onScreenshotResult(path: String) {
        selectView.onSnapshot(path)
    }

    override fun onScreenshotFailed() {
    }

}
