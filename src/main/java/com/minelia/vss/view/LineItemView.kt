package com.minelia.vss.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.minelia.vss.R

/**
 * A list row: a label at the start (with an optional icon before it), an arrow at the end and an
 * optional 1px line along the bottom. Callers may add their own children, e.g. a value at the end.
 */
class LineItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private val label = TextView(context).apply {
        textSize = 14f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER_VERTICAL
    }
    private val density = context.resources.displayMetrics.density
    private val linePaint = Paint().apply { color = Color.parseColor("#ECECEC") }
    private var underline = false

    init {
        setWillNotDraw(false)
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))
        addView(ImageView(context).apply { setImageResource(R.drawable.ic_enter) },
            LayoutParams((16 * density).toInt(), (16 * density).toInt(), Gravity.END or Gravity.CENTER_VERTICAL))
    }

    var text: CharSequence
        get() = label.text
        @JvmName("setTextValue") set(value) { label.text = value }

    fun setText(text: CharSequence) { label.text = text }
    fun setText(@StringRes res: Int) = label.setText(res)
    fun setTextSize(size: Float) { label.textSize = size }
    fun setTextColor(color: Int) = label.setTextColor(color)

    /** Draws the bottom line from now on. */
    fun setUnderline() { underline = true; invalidate() }

    /** Shows an icon before the label. */
    fun setLabelImg(@DrawableRes res: Int) {
        label.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(context, res), null, null, null)
    }

    /** Gap between the icon and the label, in px. */
    fun setLabelImgPadding(padding: Int) { label.compoundDrawablePadding = padding }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (underline) {
            canvas.drawRect(paddingLeft.toFloat(), height - 1f, (width - paddingRight).toFloat(), height.toFloat(), linePaint)
        }
    }
}
