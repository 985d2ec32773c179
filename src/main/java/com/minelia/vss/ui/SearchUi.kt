/*
 * Lays out a search screen as a vertical column. At the top is a rounded white search field with
 * an icon at its end, then a 12dp gap. Below that come a bold history label with a delete icon at
 * its end, and then a list. The field, label and list are public, so the owner can read input,
 * handle taps and attach an adapter.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dip
import splitties.resources.drawable
import splitties.views.setCompoundDrawables
import splitties.views.verticalPadding
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

class SearchUi(override val ctx: Context) : Ui {
    val et = ctx.editText(theme = R.style.Search) {
        hint = context.resources.getString(R.string.search_box)
        ViewExt.corner(this, dip(20f))
        // If the drawable lookup returns null, the field simply has no icon. Otherwise the icon is
        // sized to 18dp square before it is placed, because this setter uses the drawable's
        // existing bounds rather than its intrinsic size.
        drawable(R.drawable.ic_search)?.also {
            it.setBounds(0, 0, dip(18), dip(18))
            setCompoundDrawables(end = it)
        }
        setBackgroundColor(Color.WHITE)
    }

    val record = ctx.textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        setText(R.string.history_search)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        gravity = Gravity.CENTER_VERTICAL
        verticalPadding = dip(6)

        drawable(R.drawable.ic_delete)?.also {
            it.setBounds(0, 0, dip(20), dip(20))
            setCompoundDrawables(end = it)
        }
    }

    val rv = RecyclerView(ctx)

    override val root: View = ctx.verticalLayout {
        // Only the top padding is set, to 2dp; the other sides keep their current values.
        setPadding(paddingLeft, dip(2), paddingRight, paddingBottom)
        addView(et, lParams(matchParent, wrapContent) {
            val margin = dip(18)
            leftMargin = margin
            rightMargin = margin
        })
        addView(space(), lParams(wrapContent, dip(12)))

        addView(record, lParams(matchParent, wrapContent) {
            val margin = dip(18)
            leftMargin = margin
            rightMargin = margin
        })
        // The list is added last with full height, so in the column it takes whatever space the
        // field, gap and label leave.
        addView(rv, lParams(matchParent, matchParent))
    }
}
