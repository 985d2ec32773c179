/*
 * Supplies one fixed header row: a 30dp-tall TextView labelled with the share_device string. The
 * text is set once, when the view is created, so onBindViewHolder has nothing to update.
 */
package com.minelia.vss.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import splitties.dimensions.dip
import splitties.views.dsl.core.textView

class ShareDevicesHeader : RecyclerView.Adapter<ShareDevicesHeader.Vh>() {

    inner class Vh(tv: TextView) : RecyclerView.ViewHolder(tv)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh {
        return Vh(parent.context.textView {
            textSize = 14f
            setTextColor(0xFF000000.toInt())
            setText(R.string.share_device)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            // The height is fixed at 30dp and the width wraps the label.
            layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, dip(30))
        })
    }

    /**
     * There is always exactly one row.
     */
    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: Vh, position: Int) {

    }
}
