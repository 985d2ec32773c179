/*
 * Fills its bounds with the inherited ColorDrawable color, then paints one string centered on top.
 * The setters change the paint's color or size and then request a redraw.
 */
package com.minelia.vss.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.text.TextPaint
import androidx.annotation.ColorInt

class TextDrawable(private val text: String) : ColorDrawable() {

    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val bounds = bounds
        val x = (bounds.width() - textPaint.measureText(text)) / 2
        val fontMetrics = textPaint.fontMetricsInt
        // Ascent is negative, so a height of 100 with ascent -30 and descent 8 gives a baseline of
        // 50 + 11 = 61.
        val baseline = (bounds.height() / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2f)
        canvas.drawText(text, x, baseline, textPaint)
    }

    fun setTextColor(@ColorInt color: Int) {
        textPaint.color = color
        invalidateSelf()
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = size
        invalidateSelf()
    }

}
