/*
 * Builds a vertical search-conditions form in code: a title, a date label with two outlined
 * single-line date fields (begin and end), a type label, a fixed-height RecyclerView and a confirm
 * button. The four interactive views are public fields, so the host sets their text, adapter and
 * click handling. They are created before the root because the root's init block adds them as
 * children. All spacing between rows comes from one transparent divider drawable, not from
 * per-child margins.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.utils.RecycleGridDivider
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.horizontalPadding
import splitties.views.topPadding

/**
 * Holds no data and wires no listeners; the screen that uses it fills the fields and reacts to the
 * button.
 */
class AdvanceUi(override val ctx: Context):Ui {
    override val root: View
    val tvBegin: TextView
    val tvEnd: TextView
    val rvType: RecyclerView
    val bnSure: TextView
    init {
        // Outlined box: a 1dp light-gray stroke with 5dp rounded corners, gray 12sp text kept to
        // one line. tvEnd below is styled identically.
        tvBegin = ctx.textView {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setStroke(dip(1), Color.LTGRAY)
            gradientDrawable.cornerRadius = dp(5f)
            background = gradientDrawable
            textSize = 12f
            setTextColor(Color.GRAY)
            maxLines = 1
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            horizontalPadding = dip(10)
        }
        tvEnd = ctx.textView {
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setStroke(dip(1), Color.LTGRAY)
            gradientDrawable.cornerRadius = dp(5f)
            background = gradientDrawable
            textSize = 12f
            setTextColor(Color.GRAY)
            maxLines = 1
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            horizontalPadding = dip(10)
        }
        // Only a 10dp grid divider is added here, so the caller must supply a layout manager and
        // adapter before any items appear.
        rvType = ctx.view(::RecyclerView) {
            addItemDecoration(RecycleGridDivider(dip(10)))
        }
        // Takes its look from the R.style.Button theme and is enabled from the start, so it can be
        // pressed with no conditions filled in.
        bnSure = ctx.textView(theme = R.style.Button) {
            setText(R.string.ascertain)
            isEnabled = true
        }
        root = ctx.view(::LinearLayout) {
            orientation = LinearLayout.VERTICAL
            horizontalPadding = dip(18)
            topPadding = dip(20)

            // SHOW_DIVIDER_MIDDLE draws the divider only between children, never above the first
            // or below the last row, so every gap is the same 10dp.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            // Transparent spacer between children, 10dp high
            dividerDrawable = object : ColorDrawable(){
                // LinearLayout sizes a divider in a vertical layout from its intrinsic height,
                // which a plain ColorDrawable does not report. This override supplies it.
                override fun getIntrinsicHeight(): Int {
                    return dip(10)
                }
            }
            addView(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                setText(R.string.search_conditions)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                // Only the title is centered horizontally; every other wrap-content child stays at
                // the start edge.
                gravity = Gravity.CENTER_HORIZONTAL
                weight = 0f
            })
            addView(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                setText(R.string.alert_date)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            // Both date fields span the full width at a fixed 32dp height, which matches their
            // single-line text.
            addView(tvBegin, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(32)))
            addView(tvEnd, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(32)))
            addView(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                setText(R.string.alert_type)
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))

            // The list gets a fixed 180dp height, so longer content scrolls inside it instead of
            // pushing the button down.
            addView(rvType, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(180)))
            addView(bnSure, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(40)).apply {
                // The button is inset 40dp on each side and keeps 20dp below it, on top of the
                // root's 18dp side padding.
                horizontalMargin = dip(40)
                bottomMargin = dip(20)
            })
        }
    }
}
