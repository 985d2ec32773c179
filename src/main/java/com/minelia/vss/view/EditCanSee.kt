package com.minelia.vss.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText

/**
 * A password field with an eye icon at the end: a tap on the icon shows or hides the text. The
 * text starts hidden. With a line colour set, a 1dp line is drawn along the bottom.
 */
class EditCanSee @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    private var openDrawable: Drawable? = null
    private var closeDrawable: Drawable? = null
    private var visible = false
    private val linePaint = Paint()
    private var drawLine = false

    /** [open] shows while the text is visible, [close] while it is hidden; bounds are the caller's. */
    fun setSeeDrawable(open: Drawable?, close: Drawable?) {
        openDrawable = open
        closeDrawable = close
        showText(false)
    }

    fun setLineColor(@ColorInt color: Int) {
        linePaint.color = color
        drawLine = true
        invalidate()
    }

    private fun showText(show: Boolean) {
        visible = show
        val cursor = selectionEnd
        transformationMethod = if (show) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        val d = compoundDrawablesRelative
        setCompoundDrawablesRelative(d[0], d[1], if (show) openDrawable else closeDrawable, d[3])
        if (cursor >= 0) setSelection(cursor.coerceAtMost(length()))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = if (visible) openDrawable else closeDrawable
        if (icon != null && event.action == MotionEvent.ACTION_UP) {
            val rtl = layoutDirection == LAYOUT_DIRECTION_RTL
            val zone = icon.bounds.width() + (if (rtl) paddingLeft else paddingRight)
            if (if (rtl) event.x < zone else event.x > width - zone) {
                showText(!visible)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawLine) {
            val y = scrollY + height.toFloat()
            canvas.drawRect(scrollX.toFloat(), y - resources.displayMetrics.density, scrollX + width.toFloat(), y, linePaint)
        }
    }
}
