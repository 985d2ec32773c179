/*
 * Builds the first account-sharing step in code with the Splitties DSL. It is a vertical stack
 * holding a tips line, a single-line outlined input, a hidden error line and a button pushed to
 * the bottom. The button starts disabled and the error starts hidden. Showing the error, enabling
 * the button and reading the input are left to the caller through the exposed fields.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.str
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.horizontalPadding
import splitties.views.topPadding

class AccountShareUi(override val ctx: Context) : Ui {
    override val root: View
    val et: EditText
    val bn: TextView
    val tvError: TextView

    init {
        et = ctx.editText {
            // Draws a 1dp light-gray outline with 5dp corners around the input, in place of the
            // default underline.
            background = GradientDrawable().apply {
                setStroke(dip(1), Color.LTGRAY)
                cornerRadius = dp(5f)
            }
            textSize = 12f
            hint = str(R.string.user_share_input_tips)
            setHintTextColor(Color.GRAY)
            setTextColor(Color.BLACK)
            // The keyboard shows a Done action, and the text stays on one line, ending in an
            // ellipsis when it overflows.
            imeOptions = EditorInfo.IME_ACTION_DONE
            maxLines = 1
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            horizontalPadding = dip(10)
        }
        bn = ctx.textView(theme = R.style.Button) {
            setText(R.string.choose_device)
            // Stays disabled until the caller enables it.
            isEnabled = false
        }
        tvError = ctx.textView {
            textSize = 12f
            setTextColor(context.color(R.color.red))
            setText(R.string.user_unregister)
            // Hidden as GONE, so it takes no space until the caller shows it.
            isVisible = false
        }
        root = ctx.verticalLayout {
            horizontalPadding = dip(18)
            topPadding = dip(8)
            add(textView {
                textSize = 12f
                setTextColor(Color.BLACK)
                setText(R.string.user_share_tips)
                setLineSpacing(dp(3f), 1f)
            }, lParams())
            add(et, lParams(width = -1) {
                topMargin = dip(10)
            })
            // Wrap-content width, so the error takes only the width of its text.
            add(tvError, lParams(width = -2) {
                topMargin = dip(10)
            })
            // A zero-size space with weight 1 absorbs all spare height, which pushes the button to
            // the bottom.
            add(space(), lParams(width = 0, height = 0, weight = 1f))
            // Full width minus 40dp on each side, sitting 60dp above the bottom edge.
            add(bn, lParams(width = -1, height = dip(40)) {
                horizontalMargin = dip(40)
                bottomMargin = dip(60)
            })
        }
    }
}
