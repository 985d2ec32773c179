/*
 * Builds a media library screen: a vertical layout with a fixed 196 by 30 dip TabView centred at
 * the top, labelled from the media_tab string array, and a horizontal ViewPager2 filling the space
 * below.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.viewpager2.widget.ViewPager2

import com.minelia.vss.R
import com.minelia.vss.view.TabView

import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.verticalLayout

class MediaLibUi(override val ctx: Context) : Ui {
    /**
     * Exposed so callers can reach the pager; the tab view is local to root's builder.
     */
    val viewPager: ViewPager2 = ViewPager2(ctx).apply {
        orientation = ViewPager2.ORIENTATION_HORIZONTAL
    }
    override val root: View = verticalLayout {
        val tabView = TabView(ctx, resources.getStringArray(R.array.media_tab)).apply {
            setTrackColor(Color.WHITE)
            setThumbColor(context.color(R.color.blue))
            setTextColor(Color.BLACK, Color.WHITE)
        }
        addView(
            tabView,
            lParams(dip(196), dip(30)) {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                weight = 0f
            })

        addView(
            viewPager,
            lParams(matchParent, matchParent)
        )
        // Runs after both views are added, passing the pager to the tab view.
        tabView.setupWithViewPager2(viewPager)
    }


}
