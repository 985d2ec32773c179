/*
 * Lays out a search screen with a status line and a retry control in one row, and below it a
 * scrollable result list. The owner of this Ui writes the status text, shows the retry control
 * when it is needed and sets an adapter on `rv`. The list sits inside a SmartRefreshLayout that
 * has refresh turned off, so that layout only adds elastic drag at the edges.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.RecyclerLinearDivider
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.textColor

class IPSearchUi(override val ctx: Context) : Ui {
    val state = textView {
        textSize = 14f
        textColor = Color.BLACK
    }

    /**
     * The retry control starts hidden (GONE), so at first the row holds only the status text until
     * the owner makes it visible.
     */
    val search = textView {
        textSize = 14f
        textColor = Color.WHITE
        backgroundColor = color(R.color.blue)
        setText(R.string.search_retry)
        corner(15 * resources.displayMetrics.density)
        visibility = View.GONE
        gravity = Gravity.CENTER
        val sidePadding = (18 * resources.displayMetrics.density).toInt()
        setPadding(sidePadding, paddingTop, sidePadding, paddingBottom)
    }

    /**
     * The list disables its own overscroll glow, leaving the edge effect to the parent
     * SmartRefreshLayout's drag.
     */
    val rv = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider())
        // A 10dp bottom padding combined with `clipToPadding = false` lets the items scroll
        // through the padding area, so the last item can rise above the bottom edge.
        setPadding(paddingLeft, paddingTop, paddingRight, (10 * resources.displayMetrics.density).toInt())
        clipToPadding = false
    }

    override val root: View = verticalLayout {
        val sidePadding = (18 * resources.displayMetrics.density).toInt()
        setPadding(sidePadding, paddingTop, sidePadding, paddingBottom)
        add(horizontalLayout {
            // A zero width with weight 1 lets the status text fill whatever width the retry
            // control leaves free.
            add(state, lParams(width = 0, weight = 1f))
            // The retry control is 30dp tall and only as wide as its text plus its 18dp side
            // padding.
            add(search, lParams(height = (30 * resources.displayMetrics.density).toInt()))
        }, lParams(width = matchParent))
        add(space(), lParams(height = (10 * resources.displayMetrics.density).toInt()))
        add(view(::SmartRefreshLayout) {
            // Turning refresh off disables pull-to-refresh, while overscroll drag still lets the
            // list bounce.
            setEnableRefresh(false)
            setEnableOverScrollDrag(true)
            add(rv, ViewGroup.LayoutParams(matchParent, matchParent))
        }, lParams(width = matchParent, height = matchParent))
    }
}
