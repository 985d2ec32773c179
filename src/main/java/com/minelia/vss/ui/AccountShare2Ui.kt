/*
 * Builds an account-sharing screen in code with the Splitties DSL as a vertical stack. The stack
 * holds a fixed tips line, an account text, a devices text, and then a frame that fills the rest.
 * In that frame a full-size list sits under a bottom-anchored button. The text views, list and
 * button are exposed without content, so the caller fills the texts, sets the adapter and handles
 * clicks.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.RecyclerLinearDivider
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.horizontalPadding
import splitties.views.topPadding

class AccountShare2Ui(override val ctx: Context) : Ui {
    override val root: View
    /**
     * Left empty here; the caller sets the account text shown in the theme's blue.
     */
    val tvAccount: TextView
    val tvDevices: TextView
    val rv: RecyclerView
    val bn: TextView

    init {
        tvAccount = ctx.textView {
            textSize = 12f
            setTextColor(context.color(R.color.blue))
            setLineSpacing(dp(3f), 1f)
        }
        tvDevices = ctx.textView {
            textSize = 12f
            setTextColor(Color.BLACK)
            setLineSpacing(dp(3f), 1f)
        }

        rv = RecyclerView(ctx).apply {
            // The 120dp bottom padding with clipToPadding off lets the last rows scroll clear of
            // the overlaid button. That button takes 40dp of height plus a 60dp bottom margin, or
            // 100dp, which leaves 20dp of clear space.
            setPadding(paddingLeft, paddingTop, paddingRight, dip(120))
            clipToPadding = false
            // Vertical and not reversed, so items are stacked top to bottom.
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
            addItemDecoration(RecyclerLinearDivider(dip(10), 0))
        }
        // Takes its look from the Button style, with corners rounded to 20dp.
        bn = ctx.textView(theme = R.style.Button) {
            corner(dp(20))
            setText(R.string.share_check)
        }


        // Every child view above must exist before this block, because the block only places them.
        root = ctx.verticalLayout {
            horizontalPadding = dip(18)
            topPadding = dip(8)
            add(textView {
                textSize = 12f
                setTextColor(Color.BLACK)
                setText(R.string.choose_device_check_tips)
                setLineSpacing(dp(3f), 1f)
            }, lParams())
            add(tvAccount, lParams {
                topMargin = dip(10)
            })
            add(tvDevices, lParams {
                topMargin = dip(10)
            })

            // Match-parent height in the vertical layout lets this frame take all the height left
            // below the three texts.
            add(
                frameLayout {
                    add(
                        rv, lParams(width = -1, height = -1)
                    )
                    add(
                        bn, lParams(width = -1, height = dip(40), gravity = Gravity.BOTTOM) {
                            horizontalMargin = dip(60)
                            bottomMargin = dip(60)
                        }
                    )
                },
                lParams(width = -1, height = -1) {
                    topMargin = dip(10)
                }
            )
        }
    }
}
