package com.minelia.vss.adapter

import com.minelia.vss.view.TextureFrameLayout

/**
 * A window was double tapped; index is its place in the page grid.
 */
interface OnPageItemSolidClickListener {
    fun onItemSolidClick(item: TextureFrameLayout, index: Int)
}
