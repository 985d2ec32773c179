/*
 * Draws a row of small dot indicators, one per page, with the current page's dot larger and in a
 * different colour. `setIndicatorCount` changes the count and triggers a new measure, and
 * `onPageSelected` moves the highlight and triggers a redraw. Dot sizes are 3.5 and 2.5
 * density-scaled units, with a gap of 5 units truncated to whole pixels. With fewer than two dots
 * nothing is drawn and the measurement is left to `View`.
 */
package com.minelia.vss.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class CircleIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Selected dot radius in pixels; its diameter is also the measured height of the view.
     */
    private var mSelectedRadius: Float = context.resources.displayMetrics.density * 3.5f
    val mPaint: Paint
    private var mNormalRadius = context.resources.displayMetrics.density * 2.5f
    private var indicatorCount = 0
    private var currentPosition = 0

    init {
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.color = Color.TRANSPARENT
        mPaint.color = Color.parseColor("#88" + "ffffff")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (indicatorCount <= 1) {
            return
        }
        // Centres the row by subtracting the dot diameters and the truncated gaps from the
        // measured width and halving what is left.
        var startX = ((measuredWidth - mNormalRadius * 2 * indicatorCount - mSelectedRadius * 2
                - (5 * context.resources.displayMetrics.density).toInt() * (indicatorCount - 2)) / 2
                ).toFloat()
        for (i in 0 until indicatorCount) {
            mPaint.color = Color.parseColor(if (currentPosition == i) "#4980FF" else "#88" + "ffffff")
            val startY = 0f
            // Despite the name this holds the dot's diameter, which is how far `startX` moves,
            // together with one gap, to reach the next dot.
            val viewRadius = (if (currentPosition == i) mSelectedRadius else mNormalRadius) * 2
            // Every dot is centred vertically at `mSelectedRadius`, so the smaller dots share a
            // centre line with the larger selected one.
            canvas.drawCircle(
                startX + (if (currentPosition == i) mSelectedRadius else mNormalRadius), startY +
                        mSelectedRadius, if (currentPosition == i) mSelectedRadius else mNormalRadius, mPaint
            )
            startX += (5 * context.resources.displayMetrics.density).toInt() + viewRadius
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With zero or one dot the size from `View.onMeasure` is kept.
        if (indicatorCount <= 1) {
            return
        }
        val mHeight = (mSelectedRadius * 2).toInt()
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeight)
        } else {
            // Example at density 2: the radii are 7 and 5 and the gap is 10, so 3 dots give a
            // width of 14 + 10·2 + 10·2 = 54 and a height of 14.
            val w = mSelectedRadius * 2 + mNormalRadius * 2 *
                    (indicatorCount - 1) + (5 * context.resources.displayMetrics.density).toInt() * (indicatorCount -
                    1)
            setMeasuredDimension(w.toInt(), mHeight)
        }
    }

    fun onPageSelected(position: Int) {
        // A position outside 0 until the count highlights no dot at all.
        if (currentPosition == position) {
            return
        }
        currentPosition = position
        invalidate()
    }

    fun setIndicatorCount(count: Int) {
        if (indicatorCount == count) {
            return
        }
        // The count changes the measured width, so a new layout is requested rather than just a
        // redraw.
        indicatorCount = count
        requestLayout()
    }
}
