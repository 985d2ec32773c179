/*
 * Holder for an empty-state placeholder: a FrameLayout at full size with one centered label that
 * shows the no-data string in blue under the ic_empty drawable. It exposes no fields, so nothing
 * is bound to it after it is built. from() makes a new FrameLayout each time.
 */
package com.minelia.vss.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapCtxIfNeeded

class CustomViewHolder2(empty: FrameLayout) : RecyclerView.ViewHolder(empty) {

    init {
        empty.layoutParams = ViewGroup.LayoutParams(-1, -1)
        empty.addView(empty.context.textView {
            textSize = 14f
            setTextColor(color(R.color.blue))
            setText(R.string.no_data)
            gravity = Gravity.CENTER
            // The 60dp bottom padding moves the icon-and-text block above the vertical center of
            // the frame.
            setPadding(paddingLeft, paddingTop, paddingRight, dip(60))
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                drawable(R.drawable.ic_empty),
                null,
                null
            )
        }, FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER
        })
    }

    companion object {
        fun from(parent: ViewGroup): CustomViewHolder2 {
            return CustomViewHolder2(FrameLayout(parent.context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
            })
        }
    }
}
