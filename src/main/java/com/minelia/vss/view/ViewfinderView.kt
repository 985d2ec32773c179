/*
 * Each onDraw recomputes the square frame from the current size and padding, masks the area around
 * it, draws corner marks and moves a bar down inside it. lineOffset is the only state kept between
 * draws, and each draw posts the next one.
 */
package com.minelia.vss.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The scanner overlay: dims the camera picture outside a centred square frame (inside the padding),
 * marks the frame's corners and sweeps a line down through it.
 */
class ViewfinderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {

    private val density = context.resources.displayMetrics.density
    private val maskPaint = Paint().apply { color = 0x99000000.toInt() }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#4980FF") }
    private val frame = RectF()
    private var lineOffset = 0f

    override fun onDraw(canvas: Canvas) {
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        // The frame is 70% of the shorter padded side. A 1000x1600 view with no padding gives side
        // 700, left 150 and top 450.
        val side = minOf(w, h) * 0.7f
        val left = paddingLeft + (w - side) / 2
        val top = paddingTop + (h - side) / 2
        frame.set(left, top, left + side, top + side)
        // Four bands that do not overlap: one above and one below the frame, then side strips only
        // as tall as the frame.
        canvas.drawRect(0f, 0f, width.toFloat(), frame.top, maskPaint)
        canvas.drawRect(0f, frame.bottom, width.toFloat(), height.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, maskPaint)
        canvas.drawRect(frame.right, frame.top, width.toFloat(), frame.bottom, maskPaint)
        val len = 20 * density
        val th = 4 * density
        // These are the horizontal arms, len long and th thick, flush with each corner. The next
        // loop adds the vertical arms.
        for ((x, y) in listOf(frame.left to frame.top, frame.right - len to frame.top,
                frame.left to frame.bottom - th, frame.right - len to frame.bottom - th)) {
            canvas.drawRect(x, y, x + len, y + th, cornerPaint)
        }
        for ((x, y) in listOf(frame.left to frame.top, frame.right - th to frame.top,
                frame.left to frame.bottom - len, frame.right - th to frame.bottom - len)) {
            canvas.drawRect(x, y, x + th, y + len, cornerPaint)
        }
        // The bar moves 4 dp per draw and wraps at side. With side 700 and density 2, an offset of
        // 696 becomes 704 % 700 = 4.
        lineOffset = (lineOffset + 4 * density) % side
        canvas.drawRect(frame.left + th, frame.top + lineOffset, frame.right - th, frame.top + lineOffset + 2 * density, cornerPaint)
        postInvalidateDelayed(16)
    }
}
