/*
 * Builds the view tree for one card in a home list: a white, rounded vertical container whose
 * first child is a frame holding a title, a hidden "from" badge and two 24dp icons at the end.
 * Properties initialise in declaration order, so play, detail, tvTitle and tvFrom must be declared
 * before tree, which adds them. The class is open and exposes tree, so subclasses append more rows
 * beneath the header. The root carries RecyclerView.LayoutParams, so it is meant to be a
 * RecyclerView item view.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.verticalMargin
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.padding

@Suppress("PropertyName")
open class CellHomeUi(parent: ViewGroup) : Ui {
    /**
     * Every DSL builder below creates its views with this context.
     */
    override val ctx: Context = parent.context

    val play: ImageView = imageView {
        setImageResource(R.drawable.ic_list_play)
        contentDescription = null
    }

    val detail: ImageView = imageView {
        setImageResource(R.drawable.ic_list_detail)
        contentDescription = null
    }

    val tvTitle: TextView = textView {
        textSize = 14f
        setTextColor(Color.BLACK)
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
        // A single line capped at 200dp with end ellipsis keeps long titles from running under the
        // icons.
        maxWidth = context.dp(200)
        ellipsize = TextUtils.TruncateAt.END
    }

    val tvFrom: TextView = textView {
        textSize = 12f
        setTextColor(Color.parseColor("#4980ff"))
        setText(R.string.home_label_device_from)
        // The background is the text colour with 0x1a alpha, about 10% opacity.
        setBackgroundColor(Color.parseColor("#1a4980ff"))
        horizontalPadding = context.dp(8)
        // Only vertical padding is set here, keeping the 8dp horizontal padding from the line
        // above.
        setPadding(paddingLeft, context.dp(2), paddingRight, context.dp(2))
        ViewExt.corner(this, context.dp(2f))
        gravity = Gravity.CENTER_VERTICAL
        // Hidden by default; holders must set it VISIBLE to show the badge.
        visibility = View.GONE
    }

    val tree = verticalLayout {
        // Width -1 fills the list; the horizontal margin insets the card 18dp from each side.
        layoutParams = RecyclerView.LayoutParams(-1, wrapContent).apply {
            horizontalMargin = context.dp(18)
            verticalMargin = context.dp(5)
        }
        setBackgroundColor(Color.WHITE)
        ViewExt.corner(this, ctx.dp(4f))
        padding = context.dp(12)
        addView(frameLayout {
            this.addView(play, FrameLayout.LayoutParams(context.dp(24), context.dp(24)).also {
                it.gravity = Gravity.END
                // 36dp is the 24dp detail icon plus a 12dp gap, so play sits just left of detail
                // at the end.
                it.marginEnd = context.dp(36)
            })
            this.addView(detail, FrameLayout.LayoutParams(context.dp(24), context.dp(24)).also {
                it.gravity = Gravity.END
            })
            // -1 leaves the gravity unspecified
            this.addView(tvTitle, FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                it.gravity = -1
            })
            this.addView(tvFrom, FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                it.gravity = -1
                // Both text views sit at the frame's top-start; this margin pushes the badge below
                // the 24dp title row.
                it.topMargin = context.dp(24)
            })
        }, LinearLayout.LayoutParams(-1, -2))
    }

    /**
     * root is the same instance as tree, so views added to tree by subclasses appear in the item.
     */
    override val root = tree

}
