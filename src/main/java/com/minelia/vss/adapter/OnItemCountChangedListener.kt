package com.minelia.vss.adapter

/**
 * The number of pages changed.
 */
fun interface OnItemCountChangedListener {
    fun onItemCountChanged(count: Int)
}
