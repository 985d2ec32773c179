/*
 * Builds a detail screen in code: a row showing a name with a fold icon, a row with a delete
 * action, and below them a list with a button floating over its bottom. The views the owner fills
 * or listens to are exposed as fields; none of their text, data or click handling is set here. The
 * button starts hidden and disabled, and the list keeps extra bottom padding so its last items can
 * scroll clear of the button once it is shown.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.utils.RecyclerLinearDivider
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.bottomPadding
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.textColor
import splitties.views.topPadding

class FavoriteDescUi(override val ctx: Context) : Ui {
    override val root: View
    val tvName: TextView
    val tvDelete: TextView
    val rv: RecyclerView
    val bn: TextView

    init {
        tvName = ctx.textView {
            textSize = 14f
            textColor = Color.BLACK
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER_VERTICAL
            // setCompoundDrawables uses the drawable's own bounds, so they are set to 16dp first;
            // if the resource yields null, no icon is added.
            drawable(R.drawable.ic_fold2)?.apply {
                val size = context.dp(16)
                setBounds(0, 0, size, size)
                setCompoundDrawables(null, null, this, null)
            }
        }
        tvDelete = ctx.textView {
            textSize = 12f
            textColor = color(R.color.blue)
            setText(R.string.notifications_delete)
            gravity = Gravity.CENTER_VERTICAL
        }
        rv = ctx.view(::RecyclerView) {
            topPadding = dp(5)
            // The 100dp bottom padding equals the button's 40dp height plus its 60dp bottom
            // margin; with clipToPadding off, items still draw into that area while scrolling, but
            // the last one can stop above the button.
            bottomPadding = dp(100)
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
            addItemDecoration(RecyclerLinearDivider(context.dp(1)))
            clipToPadding = false
        }

        bn = ctx.textView(theme = R.style.Button) {
            setText(R.string.ascertain)
            isEnabled = false
            visibility = View.GONE
        }

        root = ctx.verticalLayout {
            topPadding = dp(10)
            horizontalPadding = dp(18)

            add(horizontalLayout {
                gravity = Gravity.CENTER_VERTICAL
                add(textView {
                    textSize = 14f
                    textColor = Color.BLACK
                    typeface = Typeface.DEFAULT_BOLD
                    setText(R.string.collection_name_)
                }, lParams(wrapContent, wrapContent))
                // The weighted Space takes all leftover width and pushes tvName to the end of the
                // row; the delete row below uses the same pattern.
                add(space(), lParams(0, 0, weight = 1f))
                add(tvName, lParams(wrapContent, matchParent))
            }, lParams(matchParent, dp(40)))
            add(horizontalLayout {
                gravity = Gravity.CENTER_VERTICAL
                add(textView {
                    textSize = 14f
                    textColor = Color.BLACK
                    typeface = Typeface.DEFAULT_BOLD
                    setText(R.string.relevance_chancels)
                }, lParams(wrapContent, wrapContent))
                add(space(), lParams(0, 0, weight = 1f))
                add(tvDelete, lParams(wrapContent, matchParent))
            }, lParams(matchParent, dp(40)))
            // rv and bn share a FrameLayout so the button overlays the list instead of taking its
            // own row.
            add(frameLayout {
                add(rv, lParams(matchParent, matchParent))
                add(bn, lParams(matchParent, dp(40), gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL) {
                    horizontalMargin = dp(40)
                    bottomMargin = dp(60)
                })
            }, lParams(matchParent, matchParent))
        }
    }
}
