/*
 * Builds a device binding form in code: a diagram, a hint line, a serial-number field, a password
 * field with eye icons, and a confirm button held at the bottom. Both fields get the same outlined
 * single-line style, and the password field also receives two eye drawables through
 * setSeeDrawable. A text watcher on the serial field sets the button's enabled state after each
 * edit, so the button starts disabled. Callers read et1 and et2 and attach the button's click
 * handler after construction.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.minelia.vss.R
import com.minelia.vss.view.EditCanSee
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

class BindUi(override val ctx: Context) : Ui {
    val et1: AppCompatEditText
    val et2: EditCanSee
    val bn: TextView
    override val root: View

    init {
        et1 = AppCompatEditText(ctx).apply {
            // The 1 dip light gray stroke with 5dp corners draws each field as an outlined rounded
            // box in place of the default underline.
            background = GradientDrawable().apply {
                setStroke(dip(1), Color.LTGRAY)
                cornerRadius = dp(5f)
            }
            textSize = 12f
            hint = resources.getString(R.string.p_serial_number)
            setHintTextColor(Color.GRAY)
            setTextColor(Color.BLACK)
            imeOptions = EditorInfo.IME_ACTION_DONE
            maxLines = 1
            // This keeps the text on one row, so the keyboard offers the Done action from
            // imeOptions and Enter does not insert a newline.
            setSingleLine(true)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // Only the horizontal inset changes to 10 dip, and the current top and bottom padding
            // are passed back unchanged.
            setPadding(dip(10), paddingTop, dip(10), paddingBottom)
        }
        et2 = EditCanSee(ctx).apply {
            background = GradientDrawable().apply {
                setStroke(dip(1), Color.LTGRAY)
                cornerRadius = dp(5f)
            }
            textSize = 12f
            hint = resources.getString(R.string.p_device_password)
            setHintTextColor(Color.GRAY)
            setTextColor(Color.BLACK)
            imeOptions = EditorInfo.IME_ACTION_DONE
            maxLines = 1
            setSingleLine(true)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setPadding(dip(10), paddingTop, dip(10), paddingBottom)
            // Plain text class with no password variation, so this input type alone does not mask
            // the characters.
            inputType = InputType.TYPE_CLASS_TEXT
            val open = context.drawable(R.drawable.ic_eye_open)
            val close = context.drawable(R.drawable.ic_eye_close)
            // A Drawable's bounds start empty, so each icon gets bounds equal to its intrinsic
            // size before it is handed over; the ?. skips an icon that failed to load.
            open?.setBounds(0, 0, open.intrinsicWidth, open.intrinsicHeight)
            close?.setBounds(0, 0, close.intrinsicWidth, close.intrinsicHeight)
            setSeeDrawable(open, close)
        }
        bn = textView(theme = R.style.Button) {
            setText(R.string.ascertain)
            // The watcher only runs after the text changes, so the button starts disabled to match
            // the empty serial field.
            isEnabled = false
        }
        // The confirm button is only enabled once a serial number has been entered
        et1.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // After trimming, whitespace alone such as "   " keeps the button disabled, while
                // "A1 " enables it; the password field is never checked.
                bn.isEnabled = !et1.text?.toString()?.trim().isNullOrEmpty()
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        root = verticalLayout {
            addView(imageView {
                setImageResource(R.drawable.ic_diagram)
                // With a wrapContent height, adjustViewBounds makes the height follow the image's
                // aspect ratio across the full width.
                adjustViewBounds = true
            }, lParams(matchParent, wrapContent) {
                leftMargin = dip(18)
                rightMargin = dip(18)
                topMargin = dip(10)
            })
            addView(textView {
                setText(R.string.serial_number_tip)
                textSize = 12f
                setTextColor(Color.BLACK)
            }, lParams(matchParent, wrapContent) {
                leftMargin = dip(18)
                rightMargin = dip(18)
                topMargin = dip(8)
            })
            addView(et1, lParams(matchParent, dip(40)) {
                leftMargin = dip(18)
                rightMargin = dip(18)
                topMargin = dip(10)
            })
            addView(et2, lParams(matchParent, dip(40)) {
                leftMargin = dip(18)
                rightMargin = dip(18)
                topMargin = dip(8)
            })
            // Flexible gap pushing the button to the bottom
            addView(space(), lParams(0, 0) {
                weight = 1f
            })
            addView(bn, lParams(matchParent, dip(40)) {
                leftMargin = dip(80)
                rightMargin = dip(80)
                // These side margins match the buttons in BindResultUi, and the 80 dip bottom
                // margin keeps the button above the bottom edge.
                bottomMargin = dip(80)
            })
        }
    }
}
