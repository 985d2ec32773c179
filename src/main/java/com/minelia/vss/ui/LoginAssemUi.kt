/*
 * Builds a login screen shell: a full-size FragmentContainerView with a back arrow at the
 * top-start and a hidden country label at the top-end. Later FrameLayout children draw above
 * earlier ones, so back and tvCountry stay visible over any fragment shown in the container. root
 * is a getter over tree, which init fills.
 */
package com.minelia.vss.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentContainerView
import com.minelia.vss.R
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.imageResource

class LoginAssemUi(override val ctx: Context) : Ui {
    override val root: View
        get() = tree
    val back: ImageView
    val tvCountry: TextView
    private val fragmentContainer: FragmentContainerView
    private val tree: FrameLayout

    init {
        back = imageView {
            id = View.NO_ID
            imageResource = R.drawable.back_arrow
            contentDescription = null
            // Sets a relative end padding of 30dp first. Then only top and bottom become 6dp, and
            // the horizontal padding the view reports is passed back unchanged.
            setPaddingRelative(paddingStart, paddingTop, dp(30), paddingBottom)
            val dp6 = dp(6)
            setPadding(paddingLeft, dp6, paddingRight, dp6)
        }
        tvCountry = textView {
            id = View.NO_ID
            textSize = 12f
            setTextColor(color(R.color.blue))
            visibility = View.GONE
        }
        fragmentContainer = FragmentContainerView(ctx).apply {
            // Fragment transactions find their container by id, so this view needs a real resource
            // id rather than NO_ID.
            id  = R.id.desc_fragment
        }
        tree = frameLayout {
            id = View.NO_ID
            add(fragmentContainer,lParams(matchParent, matchParent))
            add(back,lParams(width = dp(36)){
                topMargin = dp(44)
                marginStart = dp(18)
            })
            add(tvCountry,lParams(height = dp(30)){
                gravity = Gravity.END
                marginEnd = dp(20)
                topMargin = dp(100)
            })
        }
    }
}
