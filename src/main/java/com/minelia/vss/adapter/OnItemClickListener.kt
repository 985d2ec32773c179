package com.minelia.vss.adapter

import android.view.View

/**
 * Tap on a list item: the item, its adapter position and the tapped view.
 */
fun interface OnItemClickListener<T> {
    fun onItemClick(t: T, position: Int, v: View)
}
