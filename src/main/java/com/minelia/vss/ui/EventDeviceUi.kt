/*
 * Builds an event list screen from three stacked parts. The first is a rounded white search strip
 * with hint text and a search icon. The second is a tab strip whose labels come from a string
 * array. The third is a RecyclerView wrapped in a SmartRefreshLayout with a classic pull-down
 * header and pull-up footer. The list, tab and refresh views are public fields, and root only
 * places them.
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
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.utils.RecyclerLinearDivider
import com.minelia.vss.view.TabView
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.backgroundColor
import splitties.views.textColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

class EventDeviceUi(override val ctx: Context) : Ui {

    /**
     * The search icon starts disabled.
     */
    val ivRestore = ctx.imageView {
        setImageResource(R.drawable.ic_search)
        isEnabled = false
    }
    val tvSearch = ctx.textView {
        textSize = 12f
        textColor = context.color(R.color.hint)
        text = context.resources.getString(R.string.search_event)
    }
    /**
     * The RecyclerView is built with the RecyclerViewBar style as its theme. It lists items
     * vertically and never shows the overscroll glow.
     */
    val rv = view({ RecyclerView(it) }, theme = R.style.RecyclerViewBar) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        // 左右内边距
        setPadding(dip(6), paddingTop, dip(6), paddingBottom)
        // 如果确定列表中 条目宽高 固定后可加速加载
        setHasFixedSize(true)
        // 去掉条目动画
        itemAnimator = null
        // 添加一个 item 之间的分割
        addItemDecoration(RecyclerLinearDivider(dip(8), 0))
    }
    /**
     * The tab labels are read once from the event_read string array and passed to TabView.
     */
    private val tabTexts = ctx.resources.getStringArray(R.array.event_read)
    val tab =  TabView(ctx, tabTexts)
    val refresh : SmartRefreshLayout = SmartRefreshLayout(ctx).apply {
        // These two setPadding calls build on each other. The second call reads paddingTop after
        // the first has set it, so the result is 8dp top and 12dp left and right.
        setPadding(paddingLeft, dip(8), paddingRight, paddingBottom)
        setPadding(dip(12), paddingTop, dip(12), paddingBottom)
        // Over-scroll drag lets the content be pulled past its ends so the header or footer can
        // appear.
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(context))
        setRefreshFooter(ClassicsFooter(context))
        // view 控件加入 布局中
        add(rv, ViewGroup.LayoutParams(matchParent, matchParent))
    }

    override val root: View = verticalLayout {
        add(ctx.frameLayout {
            // 圆角背景
            ViewExt.corner(this, dip(20f))
            backgroundColor = Color.WHITE
            // The strip is 32dp tall, with a 15dp inner padding on each side. The hint sits at the
            // start and the 20dp icon at the end, both centred vertically.
            setPadding(dip(15), paddingTop, dip(15), paddingBottom)
            add(tvSearch, lParams(matchParent, wrapContent) {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            })
            add(ivRestore, lParams(dip(20), dip(20)) {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })
        }, lParams(matchParent, dip(32)) {
            leftMargin = dip(18)
            rightMargin = dip(18)
        })
        // The tab strip has a fixed size of 210 by 30dp. It is aligned to the start, with the same
        // 18dp side margins as the search strip.
        add(tab, lParams(dip(210), dip(30)) {
            weight = 0f
            gravity = Gravity.START
            topMargin = dip(10)
            leftMargin = dip(18)
            rightMargin = dip(18)
        })
        // As the last child with a match_parent height, the refresh layout fills the height left
        // below the tab strip.
        add(refresh, lParams(matchParent, matchParent))
    }
}
