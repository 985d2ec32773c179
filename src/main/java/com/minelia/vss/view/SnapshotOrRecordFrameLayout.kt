/*
 * Shows two overlay children on a video tile, driven by outside calls. onRecord starts the timer,
 * and onRecordEnd or recordFail hide it. onRecordEnd with a bitmap, or onSnapshot, shows the
 * thumbnail, and a posted runnable hides it after 2000 ms. onScale applies the same factor to both
 * children.
 */
package com.minelia.vss.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The top layer of a video tile: a red-dot recording timer at the top while a recording
 * runs, and for two seconds the thumbnail of a new snapshot or recording at the bottom start.
 * [onScale] scales both with the tile's zoom animation.
 */
class SnapshotOrRecordFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val density = context.resources.displayMetrics.density
    private val timer = Chronometer(context).apply {
        textSize = 10f
        setTextColor(Color.WHITE)
        compoundDrawablePadding = (4 * density).toInt()
        // setCompoundDrawablesRelative uses the drawable's own bounds, so the dot sets them to 6dp
        // here.
        setCompoundDrawablesRelative(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
            setBounds(0, 0, (6 * density).toInt(), (6 * density).toInt())
        }, null, null, null)
        visibility = View.GONE
    }
    private val thumb = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(Color.WHITE)
        val p = (1 * density).toInt()
        setPadding(p, p, p, p)
        visibility = View.GONE
    }
    /**
     * A single Runnable instance lets removeCallbacks cancel a pending hide.
     */
    private val hideThumb = Runnable { thumb.visibility = View.GONE }

    init {
        addView(timer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            .apply { topMargin = (6 * density).toInt() })
        addView(thumb, LayoutParams((64 * density).toInt(), (36 * density).toInt(), Gravity.BOTTOM or Gravity.START)
            .apply { marginStart = (6 * density).toInt(); bottomMargin = (6 * density).toInt() })
    }

    fun onRecord() {
        // Resetting base to now makes each recording count from 00:00.
        timer.base = SystemClock.elapsedRealtime()
        timer.visibility = View.VISIBLE
        timer.start()
    }

    fun onRecordEnd(bitmap: Bitmap?) {
        stopTimer()
        // With a null bitmap, the timer only stops.
        bitmap?.let { showThumb(it) }
    }

    fun recordFail() = stopTimer()

    /** A snapshot was saved at [path]: shows it small. */
    fun onSnapshot(path: String) {
        // inSampleSize 4 decodes at a quarter of the width and height, so 1/16 of the pixels. If
        // the file can't be decoded, nothing is shown.
        val options = BitmapFactory.Options().apply { inSampleSize = 4 }
        BitmapFactory.decodeFile(path, options)?.let { showThumb(it) }
    }

    fun onScale(scale: Float) {
        // Each child scales about its own pivot, which is its centre unless changed.
        listOf(timer, thumb).forEach { it.scaleX = scale; it.scaleY = scale }
    }

    private fun stopTimer() {
        timer.stop()
        timer.visibility = View.GONE
    }

    private fun showThumb(bitmap: Bitmap) {
        thumb.setImageBitmap(bitmap)
        thumb.visibility = View.VISIBLE
        // A second thumbnail within two seconds restarts the countdown, so the earlier one's
        // pending hide can't remove it early.
        removeCallbacks(hideThumb)
        postDelayed(hideThumb, 2000)
    }
}
