/*
 * Builds a screen with a rounded white search field above a vertical list, both inside a
 * horizontally padded vertical layout. The search field and list are public properties, so the
 * owner can attach listeners and an adapter, and it shows root. All views are created when the
 * object is constructed.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.RecyclerLinearDivider

import splitties.dimensions.dp
import splitties.resources.drawable
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.horizontalPadding
import splitties.views.setCompoundDrawables
import splitties.views.topPadding

class FavoritesUi(override val ctx: Context) : Ui {
    val tvSearch = editText(theme = R.style.Search) {
        setBackgroundColor(Color.WHITE)
        corner(dp(20f))
        inputType = InputType.TYPE_CLASS_TEXT
        hint = context.resources.getString(R.string.search_box)
        drawable(R.drawable.ic_search)?.let {
            // The bounds are set to an 18dp square before the icon is attached, because this call
            // draws the drawable at its existing bounds and not at its own size.
            it.setBounds(0, 0, dp(18), dp(18))
            setCompoundDrawables(end = it)
        }
        // Drop focus on any editor action, without consuming it
        setOnEditorActionListener { v, actionId, event ->
            v?.clearFocus()
            false
        }
    }
    val rv = recyclerView {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        // With clipToPadding off, items scroll through the 6dp top gap and are not cut off at its
        // edge.
        topPadding = dp(6)
        clipToPadding = false
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider(dp(8), 0))
    }

    /**
     * root must be declared after tvSearch and rv, because property initializers run in
     * declaration order and those views must already exist when they are added here.
     */
    override val root = verticalLayout {
        horizontalPadding = dp(18)
        add(tvSearch, lParams(width = matchParent))
        // A fixed-height Space adds a 10dp vertical gap between the search field and the list.
        add(space(), lParams(width = 0, height = dp(10)))
        add(rv, lParams(width = matchParent, height = matchParent))
    }

}
