/*
 * Builds an account screen as a frame layout: a white rounded card with one tappable row per label
 * from the user_detail string array, stacked by absolute top margins, and a sign-out button pinned
 * near the bottom. Rows 0, 1 and 2 host the avatar, userName and userEmail views, which callers
 * fill in. Callers wire row taps by storing lambdas in clickEvent at the row's index, and a slot
 * left empty makes that row do nothing.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color

import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.view.LineItemView

import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.backgroundColor
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.gravityBottomCenter
import splitties.views.gravityEndCenter
import splitties.views.horizontalPadding
import splitties.views.textColor

class AccountUi(override val ctx: Context) : Ui {

    private val textRes = ctx.resources.getStringArray(R.array.user_detail)

    /**
     * There is one slot per label and all start as null; a tap on row i runs slot i only if a
     * caller has stored a lambda there.
     */
    val clickEvent: Array<(() -> Unit)?> = arrayOfNulls(textRes.size)

    val tvSignOut = textView(theme = R.style.Button) {
        setText(R.string.logout)
    }

    val avatar = imageView()

    val userName = textView {
        textSize = 14f
        textColor = Color.BLACK
    }

    val userEmail = textView {
        textSize = 14f
        textColor = Color.BLACK
    }

    override val root = frameLayout {
        horizontalPadding = dip(18)

        // Backdrop card drawn under the rows; its height is fixed at 240dp and does not follow the
        // number of labels.
        add(frameLayout {
            backgroundColor = Color.WHITE
            corner(dp(6))
        }, lParams(matchParent, dip(240)) {
            topMargin = dip(10)
        })

        textRes.forEach { s ->
            // Rows are placed by the first position of their label in the array
            val index = textRes.indexOf(s)
            add(LineItemView(ctx).apply {
                horizontalPadding = dip(12)
                text = s

                // Every row except the last draws a separator line.
                if (index != textRes.lastIndex) {
                    setUnderline()
                }

                setOnClickListener {
                    clickEvent[index]?.invoke()
                }

                when (index) {
                    0 -> {
                        add(avatar, lParams(dip(28), dip(28), gravity = gravityEndCenter) {
                            marginEnd = dip(21)
                        })
                    }
                    1 -> {
                        add(userName,
                            lParams(gravity = gravityEndCenter) {
                                marginEnd = dip(21)
                            }
                        )
                    }
                    2 -> {
                        // The email row is disabled, so taps on it do not reach its click
                        // listener.
                        isEnabled = false
                        add(userEmail, lParams(gravity = gravityEndCenter))
                    }
                }

            }, lParams(matchParent, dip(48)) {
                // All rows share one frame layout, so each is offset by hand: index 2 gives 10 + 2
                // × 48 = 106dp, which is exactly where row 1 ends.
                topMargin = dip(10) + index * dip(48)
            })
        }

        add(tvSignOut, lParams(dip(240), dip(40), gravity = gravityBottomCenter) {
            bottomMargin = dip(60)
        })

    }

}
