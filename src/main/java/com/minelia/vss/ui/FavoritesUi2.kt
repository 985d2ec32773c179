/*
 * Builds a panel with a rounded background and a header row holding a centered bold title and an
 * add icon at the end, above a vertical list. The icon and the list are public properties, so the
 * owner can attach a click listener and an adapter. root is built at construction from those
 * views.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.R
import com.minelia.vss.utils.RecyclerLinearDivider

import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.topPadding

class FavoritesUi2(override val ctx: Context) : Ui {
    val add = imageView {
        setImageResource(R.drawable.ic_add)
        // A null contentDescription gives accessibility services no label to read for the icon.
        contentDescription = null
    }
    /**
     * The list is made with the plain constructor and ctx, and is added to the layout below.
     */
    val rv = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider())
    }
    override val root = verticalLayout {
        orientation = LinearLayout.VERTICAL
        topPadding = dp(12)
        setBackgroundResource(R.drawable.bg_dialog_corner)
        // A FrameLayout lets the title stay centered across the full width while the icon is
        // pinned to the end on top of the same row.
        add(frameLayout {
            horizontalPadding = dp(18)
            add(textView {
                text= ctx.getString(R.string.collection)
                textSize = 14f
                setTextColor(Color.BLACK)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }, lParams(gravity = Gravity.CENTER))
            // Inside this block, add(add, …) calls the DSL add function with the add image
            // property as the view.
            add(add, lParams(dp(24), dp(24), Gravity.END or Gravity.CENTER_VERTICAL))
        }, lParams(matchParent, wrapContent))
        // The header is added first with wrapContent, so matchParent here gives the list the
        // height that remains below it.
        add(rv, lParams(matchParent, matchParent))
    }

}
