/*
 * Builds the event alarm screen with the Splitties view DSL: a search row, a row with tabs and a
 * delete action, and a pull-to-refresh list that fills the rest. The child views are public
 * properties, so callers can attach listeners and adapters, and the root vertical layout then
 * places them. Kotlin runs property initializers in declaration order, so every view must be
 * declared above the root that adds it, and rv must be declared above refresh.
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
import splitties.resources.colorSL
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.topPadding

class EventAlarmUi(override val ctx: Context) : Ui {

    val ivRestore = imageView {
        setImageResource(R.drawable.ic_search)
        // Starts disabled, so a click listener on it does not fire until isEnabled is set to true.
        isEnabled = false
    }
    val tvSearch = textView {
        textSize = 12F
        setTextColor(color(R.color.hint))
        text = context.resources.getString(R.string.search_event)
    }
    val tvAdvance = textView {
        textSize = 12F
        setTextColor(Color.BLACK)
        setText(R.string.advanced_search)
        // Only the start padding changes, to 15dp; the other sides keep their current values, and
        // start follows the layout direction.
        setPaddingRelative(dip(15), paddingTop, paddingEnd, paddingBottom)
    }
    val tvDelete = textView {
        textSize = 12F
        // colorSL gives a color state list, so the text color follows the view's selected state.
        setTextColor(colorSL(R.color.selector_selected))
        setText(R.string.notifications_delete)
        setPaddingRelative(dip(15), paddingTop, paddingEnd, paddingBottom)
    }

    // Created in a context themed with RecyclerViewBar
    val rv = view(::RecyclerView, theme = R.style.RecyclerViewBar) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        // Fixed size lets adapter changes skip requesting a layout of the parent.
        setHasFixedSize(true)
        horizontalPadding = dip(6)
        // A null animator turns off item change animations.
        itemAnimator = null
        addItemDecoration(RecyclerLinearDivider(dip(8), 0))
    }
    /**
     * Declared before tab so the labels are loaded when TabView is constructed.
     */
    private val tabTexts = ctx.resources.getStringArray(R.array.event_read)
    val tab = TabView(ctx, tabTexts)

    val refresh = SmartRefreshLayout(ctx).apply {
        topPadding = dip(8)
        horizontalPadding = dip(12)
        setEnableOverScrollDrag(true)
        setRefreshHeader(ClassicsHeader(this.context))
        setRefreshFooter(ClassicsFooter(this.context))
        isFocusable = true
        isFocusableInTouchMode = true
        // The list gets its parent here, so it cannot be added to any other parent.
        addView(rv, ViewGroup.LayoutParams(matchParent, matchParent))
    }

    override val root: View = verticalLayout {
        add(horizontalLayout {
            horizontalPadding = dip(18)

            add(frameLayout {
                ViewExt.corner(this, dip(20F))
                setBackgroundColor(Color.WHITE)
                horizontalPadding = dip(15)

                add(tvSearch, lParams(matchParent, wrapContent) {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                })

                // The 20dp icon sits at the end, over the full-width hint text.
                add(ivRestore, lParams(dip(20), dip(20)) {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                })
            }, lParams(0, dip(32)) {
                weight = 1F
            })

            add(tvAdvance, lParams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER_VERTICAL
                weight = 0F
            })
        }, lParams(matchParent, wrapContent))

        add(frameLayout {
            horizontalPadding = dip(18)

            add(tab, lParams(dip(210), dip(30)) {
                gravity = Gravity.START
            })
            add(tvDelete, lParams(wrapContent, wrapContent) {
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            })
        }, lParams(matchParent, wrapContent) {
            topMargin = dip(10)
        })

        // As the last child, refresh takes the height left below the two rows.
        add(refresh, lParams(matchParent, matchParent))
    }
}
