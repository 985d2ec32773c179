/*
 * Turns an EditText into a fixed-length numeric code input that draws mBitLimit underlined slots,
 * with each typed digit centred above its slot. It draws only these slots in place of the normal
 * text. init reads the styled attributes first, then caps the length at mBitLimit, forces numeric
 * input and hides the cursor and background. onDraw paints the underlines and then the digits,
 * highlighting the next slot to fill. onSelectionChanged keeps the caret at the end, and
 * onTextChanged notifies the listener once the length reaches mBitLimit.
 */
package com.quameria.lib.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.AppCompatEditText

import com.quameria.lib.R
import com.quameria.lib.utils.DisplayHelper

class CodeEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {
    /**
     * Bottom line stroke color.
     */
    private var mUnderlineColor = Color.GRAY

    /**
     * Focused bottom line stroke color.
     */
    private var mFocusedUnderlineColor = Color.BLUE

    /**
     * Bottom line stroke width.
     */
    private var mUnderlineWidth = DisplayHelper.dp2px(context, 1f)

    /**
     * Bottom line size.
     */
    private var mUnderlineSize = DisplayHelper.dp2px(context, 40)

    /**
     * Input code bit count.
     */
    private var mBitLimit = 6

    /**
     * Input completed listener.
     */
    private var mOnInputCompleteListener: OnInputCompleteListener? = null

    private fun drawText(canvas: Canvas?) {
        if (canvas == null) return
        val save = canvas.saveCount
        canvas.translate(0f, 0f)
        // This is the view's own shared paint, and drawUnderline leaves it in STROKE style, so the
        // style and colour must be set again here.
        val paint = paint
        paint.setAntiAlias(true)
        paint.isFakeBoldText = true
        paint.color = currentTextColor
        paint.style = Paint.Style.FILL
        paint.textSize = this.textSize
        val count = editableText.length
        for (i in 0 until count) {
            val s = editableText[i].toString()
            // Slots are spaced so the first starts at 0 and the last ends at the view width; for
            // example, width 700, size 100 and limit 6 give a spacing of 120 and slots starting at
            // 0, 120, …, 600.
            val l = i * (this.width - mUnderlineSize).toFloat() / (mBitLimit - 1)
            // ascent is negative, so this baseline centres the glyph vertically within a square
            // slot of height mUnderlineSize.
            val h = mUnderlineSize / 2f - (paint.descent() + paint.ascent()) / 2f
            // Horizontal offset that centres the glyph inside its slot.
            val w = (mUnderlineSize - paint.measureText(s)) / 2f
            canvas.drawText(s, l + w, h, paint)
        }
        canvas.restoreToCount(save)
    }

    private fun drawUnderline(canvas: Canvas?) {
        if (canvas == null) return
        val save = canvas.saveCount
        canvas.save()
        val paint = paint
        paint.setAntiAlias(true)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mUnderlineWidth
        val w = (this.width - mUnderlineSize).toFloat() / (mBitLimit - 1)
        for (i in 0 until mBitLimit) {
            // The slot whose index equals the current length is the next one to fill and gets the
            // focused colour; once all slots are full, none is highlighted.
            if (i == editableText.length) {
                paint.color = mFocusedUnderlineColor
            } else {
                paint.color = mUnderlineColor
            }
            // Draws a line along y = mUnderlineSize from x = 0 to mUnderlineSize in the current
            // translated coordinates, so each slot's underline sits at its bottom edge.
            canvas.drawLine(
                0f,
                mUnderlineSize.toFloat(),
                mUnderlineSize.toFloat(),
                mUnderlineSize.toFloat(),
                paint
            )
            canvas.save()
            // The translations add up, moving the origin one spacing to the right on each pass;
            // restoreToCount(save) then undoes every save made in the loop at once.
            canvas.translate(w, 0f)
        }
        canvas.restoreToCount(save)
        canvas.translate(0f, 0f)
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so the default text and cursor never appear; the underlines
        // are drawn first and the digits on top.
        drawUnderline(canvas)
        drawText(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = measuredHeight
        val mode = View.MeasureSpec.getMode(heightMeasureSpec)
        // Raises the height to at least one slot size, so the underline drawn at y =
        // mUnderlineSize stays within the view.
        if (height < mUnderlineSize) {
            height = mUnderlineSize
        }
        setMeasuredDimension(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(height, mode)
        )
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        val text = text
        // Keep the cursor pinned to the end of the input
        if (text != null && (selStart != text.length || selEnd != text.length)) {
            // Any caret move or selection snaps back to the end, so digits can only be appended or
            // deleted at the end; setSelection calls this method again with end positions, which
            // then reach super.
            Selection.setSelection(text, text.length, text.length)
            return
        }
        super.onSelectionChanged(selStart, selEnd)
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Fires each time a change leaves the length exactly at mBitLimit, for example when the
        // sixth digit is typed; the LengthFilter keeps the text from growing longer.
        if (editableText.length == mBitLimit) {
            if (mOnInputCompleteListener != null) {
                mOnInputCompleteListener!!.onInputComplete()
            }
        }
    }

    fun setOnCompleteListener(listener: OnInputCompleteListener) {
        mOnInputCompleteListener = listener
    }

    /**
     * 验证码录入监听器
     */
    interface OnInputCompleteListener {
        /**
         * 录入完成
         */
        fun onInputComplete()
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CodeEditText)
        mUnderlineColor =
            array.getColor(R.styleable.CodeEditText_underlineColor, mUnderlineColor)
        mFocusedUnderlineColor =
            array.getColor(R.styleable.CodeEditText_focusedUnderlineColor, mFocusedUnderlineColor)
        mUnderlineWidth =
            array.getDimension(R.styleable.CodeEditText_underlineWidth, mUnderlineWidth)
        mUnderlineSize =
            array.getDimensionPixelSize(R.styleable.CodeEditText_underlineSize, mUnderlineSize)
        mBitLimit = array.getInt(R.styleable.CodeEditText_bitLimit, mBitLimit)
        array.recycle()
        // Built after the styled bitLimit is read, so the filter uses the configured limit; it
        // replaces any filters set in XML.
        filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mBitLimit))
        inputType = InputType.TYPE_CLASS_NUMBER
        imeOptions = EditorInfo.IME_ACTION_DONE
        isFocusableInTouchMode = true
        isFocusable = true
        background = null
        // The cursor is hidden because the focused underline colour already marks the input
        // position.
        isCursorVisible = false
        isLongClickable = false
        isEnabled = true
    }
}
