/*
 * Builds a media detail screen: a black horizontal pager above two equal-width download and delete
 * buttons, with a play button, seek bar and time label floating over the pager's lower left. The
 * same object listens to its VideoView and also serves as a once-per-second Runnable that moves
 * the seek bar and label. The tick is posted on tvDuration when playback starts and removed on
 * pause or completion. The VideoView sits in videoFrame, which is not part of root, so the caller
 * must place it.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2

import com.minelia.vss.R
import com.minelia.vss.utils.TimeUtil

import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.existingOrNewId
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.matchConstraints
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.seekBar
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent

class MediaDescUi(override val ctx: Context) : Ui, MediaPlayer.OnErrorListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
    MediaPlayer.OnPreparedListener, Runnable {
    /**
     * Guards showProgress and hideProgress so each fade runs only on a real change of state.
     */
    private var mShowing: Boolean = false
    /**
     * Both 300 ms fades are shared by the three controls, so one Animation object runs on all of
     * them at once.
     */
    private val mShowAnim: Animation = AlphaAnimation(0f, 1f).apply {
        duration = 300L
    }
    private val mHideAnim: Animation = AlphaAnimation(1f, 0f).apply {
        duration = 300L
    }
    val viewPager: ViewPager2 = ViewPager2(ctx).apply {
        setBackgroundColor(Color.BLACK)
        orientation = ViewPager2.ORIENTATION_HORIZONTAL
    }

    /**
     * Toggles playback by asking the VideoView rather than keeping its own flag. Pausing stops the
     * ticker; starting removes any pending tick before posting a new one, so repeated taps never
     * leave two tickers each redrawing once a second.
     */
    val play: ImageView = imageView {
        setImageResource(R.drawable.ic_play_gray)
        isVisible = false
        setOnClickListener {
            if (videoView.isPlaying) {
                videoView.pause()
                setImageResource(R.drawable.ic_play_gray)
                tvDuration.removeCallbacks(this@MediaDescUi)
            } else {
                videoView.start()
                setImageResource(R.drawable.ic_pause_white)
                tvDuration.removeCallbacks(this@MediaDescUi)
                tvDuration.post(this@MediaDescUi)
            }
        }
    }

    /**
     * Progress and max are in milliseconds: onPrepared sets max to the duration and run() sets
     * progress to the position, so a dragged value goes straight to seekTo.
     */
    private val seekbar: SeekBar = seekBar {
        progressDrawable = drawable(R.drawable.progress_seekbar)
        thumb = GradientDrawable().apply {
            setColor(context.color(R.color.blue))
            setSize(dip(10), dip(10))
            shape = GradientDrawable.OVAL
        }
        setPadding(dip(10), paddingTop, dip(10), paddingBottom)
        isVisible = false
        setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Per-gesture state: cleared when a touch starts and set only by user-driven changes,
            // so onStopTrackingTouch seeks to the last dragged value.
            private var fromUser = false
            private var progress = 0

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                this.fromUser = true
                this.progress = progress
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                fromUser = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks only when this touch changed the progress by a drag, ignoring the ticker's
                // updates.
                if (!fromUser) return
                videoView.seekTo(progress)
            }
        })
    }

    /**
     * Declared before videoFrame, whose initializer adds it; property initializers run top to
     * bottom, so moving it below would hand addView a null.
     */
    val videoView: VideoView = VideoView(ctx).apply {
        setOnCompletionListener(this@MediaDescUi)
        setOnErrorListener(this@MediaDescUi)
        setOnPreparedListener(this@MediaDescUi)
        setOnInfoListener(this@MediaDescUi)
    }

    val videoFrame: FrameLayout = frameLayout {
        setBackgroundColor(Color.BLACK)
        addView(
            videoView, lParams(matchParent, matchParent) {
                gravity = Gravity.CENTER_VERTICAL
            })
    }

    val tvDuration: TextView = textView {
        textSize = 12f
        setTextColor(Color.WHITE)
        text = "00:00:00"
        isVisible = false
    }

    val download: TextView = textView {
        gravity = Gravity.CENTER
        setPadding(paddingLeft, dip(15), paddingRight, dip(15))
        setText(R.string.download)
        textSize = 14f
        compoundDrawablePadding = dip(5)
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download, 0, 0)
    }

    val delete: TextView = textView {
        gravity = Gravity.CENTER
        setPadding(paddingLeft, dip(15), paddingRight, dip(15))
        setText(R.string.delete)
        textSize = 14f
        compoundDrawablePadding = dip(5)
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_delete, 0, 0)
    }
     /**
      * Must stay below every view it adds, because it reads those properties while being
      * initialized. Download and delete both use zero width and point at each other, forming a
      * chain that splits the bottom row evenly; the pager fills the space above, play sits 80 dip
      * above the buttons, and the seek bar stretches from play's end to the parent's end.
      */
     private val tree: ConstraintLayout = constraintLayout {
        addView(download, lParams(0, wrapContent) {
            bottomToBottom = PARENT_ID
            startToStart = PARENT_ID
            endToStart = delete.existingOrNewId
        })
        addView(delete, lParams(0, wrapContent) {
            bottomToBottom = PARENT_ID
            startToEnd = download.existingOrNewId
            endToEnd = PARENT_ID
        })

         addView(viewPager, lParams(matchConstraints, matchConstraints) {
             topToTop = PARENT_ID
             bottomToTop = download.existingOrNewId
             startToStart = PARENT_ID
             endToEnd = PARENT_ID
         })

         addView(play, lParams(dip(24), dip(24)) {
             startToStart = PARENT_ID
             bottomToTop = download.existingOrNewId
             bottomMargin = dip(80)
             marginStart = dip(18)
         })

         addView(seekbar, lParams(0, wrapContent) {
             startToEnd = play.existingOrNewId
             endToEnd = PARENT_ID
             topToTop = play.existingOrNewId
             bottomToBottom = play.existingOrNewId
             marginEnd = dip(8)
         })

         addView(tvDuration, lParams(wrapContent, wrapContent) {
             topToBottom = seekbar.existingOrNewId
             endToEnd = PARENT_ID
             topMargin = dip(10)
             marginEnd = dip(18)
         })
     }

    /**
     * Besides fading out, resets the icon, zeroes the bar and the label, but only when the
     * controls were showing.
     */
    fun hideProgress() {
        if (mShowing) {
            play.setImageResource(R.drawable.ic_play_gray)
            play.isVisible = false
            play.startAnimation(mHideAnim)
            seekbar.isVisible = false
            seekbar.startAnimation(mHideAnim)
            tvDuration.isVisible = false
            tvDuration.startAnimation(mHideAnim)
            mShowing = false
            seekbar.progress = 0
            tvDuration.text = "00:00:00"
        }
    }

    /**
     * Stops the ticker and fills the bar; both halves of the label show the total, e.g. a duration
     * of 125000 ms gives t = 125 for each side.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        val duration = videoView.duration
        tvDuration.removeCallbacks(this)
        play.setImageResource(R.drawable.ic_play_gray)
        seekbar.progress = duration
        val t = duration / 1000L
        tvDuration.text =
            String.format("%s/%s", TimeUtil.getDateToString(t), TimeUtil.getDateToString(t))
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Bring the video to the front once its first frame is rendered
        if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
            videoFrame.parent.apply {
                // Only a FrameLayout parent is reordered; any other parent leaves the stacking
                // unchanged.
                when (this) {
                    is FrameLayout -> {
                        this.bringChildToFront(videoFrame)
                    }
                }
            }
        }
        return true
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // Treats any error as the end of playback, so the bar and label jump to the full duration;
        // returning true reports the error as handled.
        onCompletion(mp)
        return true
    }

    /**
     * Runs once the source is ready: sets the bar's range to the duration, shows zero against the
     * total, then starts playback and the ticker itself, so no tap on play is needed.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        val duration = videoView.duration
        seekbar.max = duration
        tvDuration.text =
            String.format(
                "%s/%s",
                TimeUtil.getDateToString(0L),
                TimeUtil.getDateToString(duration / 1000L)
            )
        videoView.start()
        play.setImageResource(R.drawable.ic_pause_white)
        // Clearing first keeps a tick posted by the play button and this one from running side by
        // side.
        tvDuration.removeCallbacks(this)
        tvDuration.post(this)
    }

    /**
     * Each tick reads position and duration in ms and divides by 1000 for the label, truncating,
     * e.g. 61500 ms becomes 61, then reposts itself a second later until pause or completion
     * removes it.
     */
    override fun run() {
        val currentPosition = videoView.currentPosition
        val duration = videoView.duration
        seekbar.progress = currentPosition
        tvDuration.text =
            String.format(
                "%s/%s",
                TimeUtil.getDateToString(currentPosition / 1000L),
                TimeUtil.getDateToString(duration / 1000L)
            )
        tvDuration.postDelayed(this, 1000)
    }

    /**
     * Makes the controls visible before fading in so the animation is drawn; unlike hideProgress
     * it leaves the icon, progress and label as they are.
     */
    fun showProgress() {
        if (!mShowing) {
            play.isVisible = true
            play.startAnimation(mShowAnim)
            seekbar.isVisible = true
            seekbar.startAnimation(mShowAnim)
            tvDuration.isVisible = true
            tvDuration.startAnimation(mShowAnim)
            mShowing = true
        }
    }

    override val root: ViewGroup
        get() = tree
}
