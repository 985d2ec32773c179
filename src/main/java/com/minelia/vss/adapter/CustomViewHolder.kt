/*
 * Builds a 50dp-high horizontal list row in code: an 18dp leading icon, a text label, a weighted
 * spacer and an 18dp trailing icon. The constructor places these children into the LinearLayout it
 * is given. from() makes a new LinearLayout for each holder, so every row owns its own views.
 * Callers then set text and images through the three exposed fields.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapCtxIfNeeded

class CustomViewHolder(root: LinearLayout) : RecyclerView.ViewHolder(root) {

    val ivItem: ImageView
    val tvItem: TextView
    val cbItem: ImageView

    init {
        // -1 is MATCH_PARENT, so the row fills the width of the list.
        root.layoutParams = ViewGroup.LayoutParams(-1, root.dip(50))
        root.gravity = Gravity.CENTER_VERTICAL
        ivItem = itemView.context.imageView {
            setImageResource(R.drawable.select_fold)
        }
        tvItem = itemView.context.textView {
            textSize = 14f
            setTextColor(Color.BLACK)
            compoundDrawablePadding = dip(8)
            setPadding(dip(8), paddingTop, dip(8), paddingBottom)
            gravity = Gravity.START
        }
        cbItem = itemView.context.imageView {
            setImageResource(R.drawable.select_check)
        }
        root.addView(ivItem, LinearLayout.LayoutParams(root.dip(18), root.dip(18)))
        // -2 is WRAP_CONTENT, so the label is only as wide as its text and the weighted spacer
        // takes the remaining width.
        root.addView(tvItem, LinearLayout.LayoutParams(-2, -2))
        // Flexible spacer pushes the check icon to the end of the row
        root.addView(root.context.space(), LinearLayout.LayoutParams(0, 0).apply {
            // -1 is the default value, so the spacer sets no gravity of its own.
            gravity = -1
            weight = 1f
        })
        root.addView(cbItem, LinearLayout.LayoutParams(root.dip(18), root.dip(18)))
    }

    companion object {
        fun from(parent: ViewGroup): CustomViewHolder {
            return CustomViewHolder(LinearLayout(parent.context.wrapCtxIfNeeded(0)).apply {
                id = View.NO_ID
            })
        }
    }
}
