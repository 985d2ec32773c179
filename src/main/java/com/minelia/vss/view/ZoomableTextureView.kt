package com.minelia.vss.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView

/**
 * A video surface that zooms with two fingers (1x to 4x), pans while zoomed and goes back to 1x on
 * a double tap while zoomed. The picture never leaves the view. It keeps every touch, so its taps,
 * and its double taps at 1x, are passed on to the taps of the video tile holding it.
 */
class ZoomableTextureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

    private var scale = 1f
    private var dx = 0f
    private var dy = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val next = (scale * detector.scaleFactor).coerceIn(1f, 4f)
            val f = next / scale
            // Keeps the point under the fingers in place.
            dx = detector.focusX - (detector.focusX - dx) * f
            dy = detector.focusY - (detector.focusY - dy) * f
            scale = next
            apply()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scale <= 1f) return false
            dx -= distanceX
            dy -= distanceY
            apply()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent) =
            (parent as? TextureFrameLayout)?.taps?.onSingleTapConfirmed(e) ?: false

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (scale <= 1f) return (parent as? TextureFrameLayout)?.taps?.onDoubleTap(e) ?: false
            scale = 1f
            apply()
            return true
        }
    })

    private fun apply() {
        dx = dx.coerceIn(width * (1 - scale), 0f)
        dy = dy.coerceIn(height * (1 - scale), 0f)
        setTransform(Matrix().apply { setScale(scale, scale); postTranslate(dx, dy) })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }
}
