// Stand-in for the account SDK's letter side bar (the SDK is not public): draws A-Z and "#" in a
// column and reports the letter under the finger.
package com.alibaba.sdk.android.openaccount.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

open class SiderBar(context: Context) : View(context) {
    fun interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(letter: String)
    }

    private val letters = ('A'..'Z').map { it.toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }
    private var interval = 0f
    private var listener: OnTouchingLetterChangedListener? = null
    private var current = -1

    /** Extra space between two letters, in pixels. */
    fun setInterval(interval: Float) {
        this.interval = interval
        invalidate()
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener?) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val cell = height.toFloat() / letters.size
        paint.textSize = (cell - interval).coerceIn(1f, width.toFloat().coerceAtLeast(1f))
        letters.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, cell * (i + 1) - interval / 2, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val i = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) current = -1
        else if (i != current) {
            current = i
            listener?.onTouchingLetterChanged(letters[i])
        }
        return true
    }
}
