/*
 * Spaces out the cells of a GridLayoutManager list: each item gets half of space above and below
 * and on its inner sides, so two neighbours add up to the full gap, while the outer columns and
 * items spanning the whole row get no side inset.
 */
package com.minelia.vss.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * 网格分割线
 *
 */
class RecycleGridDivider @JvmOverloads constructor(private val space: Int = 1) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        if (layoutManager !is GridLayoutManager) return
        val spanCount = layoutManager.spanCount
        val offset = space / 2
        val adapterPosition = parent.getChildAdapterPosition(view)

        val spanSize = layoutManager.spanSizeLookup.getSpanSize(adapterPosition)
        val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(adapterPosition, spanCount)
        outRect.top = offset
        outRect.bottom = offset
        // Example with space 10 and spanCount 3: the middle column gets 5 on both sides, the first
        // column gets 0 left and 5 right, and a full-width item gets 0 on both sides; with the
        // default space of 1, integer division makes every offset 0.
        outRect.left = if (spanSize < spanCount && spanIndex != 0) offset else 0
        outRect.right = if (spanSize < spanCount && spanIndex != spanCount - 1) offset else 0
    }

}
