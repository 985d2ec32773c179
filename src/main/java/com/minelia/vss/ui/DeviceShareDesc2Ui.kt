/*
 * Lays out a pull-to-refresh list with accept and refuse buttons stacked over its bottom edge. The
 * RecyclerView fills a SmartRefreshLayout with a classic header, which fills a FrameLayout; both
 * buttons are added after it so they draw on top. The list, refresh layout and buttons are public
 * so callers can attach the adapter, refresh handling and click listeners.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView

class DeviceShareDesc2Ui(override val ctx: Context) : Ui {
    val rv: RecyclerView = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        // 180dp bottom padding keeps the last rows scrollable above the accept button, whose top
        // is 160dp from the bottom (120dp margin plus 40dp height); the next call changes only the
        // sides.
        setPadding(paddingLeft, paddingTop, paddingRight, dip(180))
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
        clipToPadding = false
        overScrollMode = View.OVER_SCROLL_NEVER
    }

    val swipe: SmartRefreshLayout = SmartRefreshLayout(ctx).apply {
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(context))
        add(rv, ViewGroup.LayoutParams(matchParent, matchParent))
    }
    val bnAccept: TextView = textView(theme = R.style.Button) {
        isEnabled = true
        corner(dp(20))
        setText(R.string.accept_share)
    }

    val bnRefuse: TextView = textView(theme = R.style.Button) {
        isEnabled = true
        // Only the refuse button gets a gray background.
        setBackgroundColor(Color.GRAY)
        corner(dp(20))
        setText(R.string.refuse_share)
    }
    override val root: View = ctx.frameLayout {
        add(swipe, lParams(width = matchParent, height = matchParent))

        add(bnAccept, lParams(width = matchParent, height = dip(40), gravity = Gravity.BOTTOM) {
            leftMargin = dip(60)
            rightMargin = leftMargin
            bottomMargin = dip(120)
        })
        // Its top edge is 100dp from the bottom (60dp plus 40dp), leaving a 20dp gap under the
        // accept button.
        add(bnRefuse, lParams(width = matchParent, height = dip(40), gravity = Gravity.BOTTOM) {
            leftMargin = dip(60)
            rightMargin = leftMargin
            bottomMargin = dip(60)
        })


    }
}
