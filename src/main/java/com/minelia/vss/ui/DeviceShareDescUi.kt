/*
 * Lays out a pull-to-refresh list with a single cancel button floating over its bottom edge. The
 * RecyclerView fills a SmartRefreshLayout with a classic header, which fills a FrameLayout; the
 * button is added after it so it draws on top. The fields are public so callers can attach the
 * adapter, refresh handling and the click listener.
 */
package com.minelia.vss.ui

import android.content.Context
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

class DeviceShareDescUi(override val ctx: Context) : Ui {
    val rv: RecyclerView = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(null,RecyclerView.VERTICAL,false)
        // 120dp bottom padding, which the next call keeps, lets the last rows scroll above the
        // button, whose top is 100dp from the bottom (60dp margin plus 40dp height).
        setPadding(paddingLeft,paddingTop,paddingRight,dip(120))
        setPadding(dip(18),paddingTop,dip(18),paddingBottom)
        clipToPadding=false
        overScrollMode = View.OVER_SCROLL_NEVER
    }
    val swipe: SmartRefreshLayout = SmartRefreshLayout(ctx).apply {
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(context))

        add(rv, ViewGroup.LayoutParams(matchParent,matchParent))
    }
    val bnCancel: TextView = textView(theme = R.style.Button){
        isEnabled=true
        corner(dp(20))
        setText(R.string.cancel_share)
    }
    override val root: View =ctx.frameLayout {
        add(swipe,lParams(matchParent,matchParent))
        add(bnCancel,lParams(width = matchParent, height = dip(40), gravity = Gravity.BOTTOM){
            leftMargin = dip(60)
            rightMargin = leftMargin
            bottomMargin = dip(60)
        })
    }

}
