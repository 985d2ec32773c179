/*
 * Extends the home list card with a nested RecyclerView and an "add more" label with an expand
 * icon, both appended below the base card's header frame in the inherited vertical container. The
 * property initializers and init block run after the base constructor, so tree already exists and
 * holds the header when these views are added.
 */
package com.minelia.vss.ui

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.views.setCompoundDrawables
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView

class CellHome2Ui(parent: ViewGroup) : CellHomeUi(parent) {

    /**
     * Nested scrolling is disabled so the outer list does the scrolling, and overscroll never
     * shows an edge effect.
     */
    val rv: RecyclerView = RecyclerView(ctx).apply {
        isNestedScrollingEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    val tvMore: TextView = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        setText(R.string.add_more)
        setPaddingRelative(context.dp(12), paddingTop, paddingEnd, paddingBottom)
        compoundDrawablePadding = context.dp(8)

        // The icon is sized 18dp square before attaching; if the resource resolves to null, the
        // label shows with no icon.
        drawable(R.drawable.select_expand)?.let {
            it.setBounds(0, 0, context.dp(18), context.dp(18))
            setCompoundDrawables(it)
        }
    }

    init {
        tree.let {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the list fills the card's width and
            // wraps its rows.
            it.addView(rv, it.lParams(-1, -2) {
                topMargin = it.context.dp(3)
            })
            // A zero weight keeps the label at its wrapped size, and the gravity centres it
            // horizontally under the list.
            val lp = it.lParams(-2, -2) {
                weight = 0f
                gravity = Gravity.BOTTOM or Gravity.CENTER
                topMargin = it.context.dp(5)
            }
            it.addView(tvMore, lp)
        }
    }

}
