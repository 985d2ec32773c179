/*
 * Builds a channel-picker panel: a centred title, an optional rounded search box and a vertically
 * scrolling list below them. showSearch fixes at construction whether the search box exists. When
 * it is false, tvSearch is null and the list follows the title directly. rv and tvSearch are
 * created before root because root adds these same instances.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.utils.RecyclerLinearDivider
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.horizontalPadding
import splitties.views.setCompoundDrawables
import splitties.views.topPadding
import splitties.views.verticalPadding

class DeviceSelect2Ui(override val ctx: Context, val showSearch: Boolean) : Ui {
    /**
     * The list's 8dp vertical padding is left unclipped, so items scroll through the padding area
     * instead of stopping at its edge; a RecyclerLinearDivider decoration is added to it.
     */
    val rv: RecyclerView = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        verticalPadding = dip(8)
        clipToPadding = false
        addItemDecoration(RecyclerLinearDivider())
    }
    val tvSearch: EditText? = if (showSearch) editText(theme = R.style.Search) {
        // The search icon gets explicit 18dp bounds and is placed at the end side. If the drawable
        // resolves to null, the box has no icon.
        drawable(R.drawable.ic_search)?.also {
            it.setBounds(0, 0, dip(18), dip(18))
            setCompoundDrawables(
                end = it
            )
        }
        textSize = 12f
        setTextColor(Color.parseColor("#CCFFFFFF"))
        setBackgroundColor(Color.parseColor("#0B0B0B"))
        ViewExt.corner(this, dp(20))
        hint = context.resources.getString(R.string.search_box)
    } else null
    override val root: View = verticalLayout {
        topPadding = dip(8)
        horizontalPadding = dip(18)
        setBackgroundColor(Color.parseColor("#a6000000"))
        add(textView {
            textSize = 14f
            setTextColor(Color.WHITE)
            setText(R.string.select_channel)
            verticalPadding = dip(8)
        }, lParams(gravity = Gravity.CENTER_HORIZONTAL, weight = 0f))
        tvSearch?.also {
            addView(it, lParams(width = matchParent))
        }
        // Added last, so it sits below the title and the optional search box and takes the
        // remaining height.
        addView(rv, lParams(width = matchParent, height = matchParent))
    }
}
