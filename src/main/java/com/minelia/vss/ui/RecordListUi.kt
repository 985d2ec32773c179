/*
 * Lays out a record list: a rounded white time label at the top centre, with a RecyclerView below
 * it inside a SmartRefreshLayout that has a classic pull-down header and pull-up footer. tvTime,
 * rv and refresh are public fields, so other code sets the text and wires up data and listeners.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.view

class RecordListUi(override val ctx: Context) : Ui {
    val tvTime = view<TextView> {
        id = View.NO_ID
        textSize = 12f
        setTextColor(Color.BLACK)
        setBackgroundColor(Color.WHITE)
        // Expand icon sits at the end side for the current layout direction
        val ltr = layoutDirection == View.LAYOUT_DIRECTION_LTR
        setCompoundDrawablesWithIntrinsicBounds(
            if (ltr) 0 else R.drawable.ic_expand2, 0,
            if (ltr) R.drawable.ic_expand2 else 0, 0
        )
        val pad = dp(16)
        setPadding(pad, paddingTop, pad, paddingBottom)
        gravity = Gravity.CENTER_VERTICAL
        compoundDrawablePadding = dp(12)
        corner(dp(18f))
    }
    /**
     * The 28dp start padding indents the list items; the other sides keep their existing padding.
     */
    val rv = RecyclerView(ctx).apply {
        setPaddingRelative(dp(28), paddingTop, paddingEnd, paddingBottom)
        // This tells RecyclerView that its own size does not depend on its contents, so item
        // changes need not trigger a new layout pass.
        setHasFixedSize(true)
        overScrollMode = View.OVER_SCROLL_NEVER
    }
    val refresh = SmartRefreshLayout(ctx).apply {
        // Over-scroll drag lets the content be pulled past its edges, which the header and footer
        // respond to.
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(context))
        addView(
            rv,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        setRefreshFooter(ClassicsFooter(context))
    }
    override val root = frameLayout {
        id = View.NO_ID
        val pad = dp(18)
        setPadding(pad, paddingTop, pad, paddingBottom)
        addView(tvTime, lParams(height = dp(35)) { gravity = Gravity.CENTER_HORIZONTAL })
        // The 45dp top margin clears the 35dp time label, leaving a 10dp gap.
        addView(refresh, lParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            // UNSPECIFIED_GRAVITY lets FrameLayout fall back to its default top-start placement.
            gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
            topMargin = dp(45)
        })
    }
}
