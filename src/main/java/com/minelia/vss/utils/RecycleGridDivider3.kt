/*
 * Decorates a record list grid so that items of view type -4 or -2 get the same half-space insets
 * as the plain grid divider, while all other types get none. After the children are drawn, a
 * vertical timeline is painted in the first column over them. The paint and icon are prepared once
 * in init, in black or white depending on lightMode, and onDrawOver reuses them for each visible
 * child. Drawing happens only when the adapter is a RecordListAdapter; a -4 item gets an icon and
 * a short line into the gap below it, and a -2 item gets a line across its whole height.
 */
package com.minelia.vss.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.adapter.RecordListAdapter

/**
 *
 * 网格分割线
 *
 */
class RecycleGridDivider3 @JvmOverloads constructor(
    context: Context,
    lineWidth: Float = DisplayHelper.dp2px(context, 0.8f),
    lightMode: Boolean = false,
    private val space: Int = 1
) : RecyclerView.ItemDecoration() {

    private val mLinePaint = Paint()

    /**
     * Null when the resource can't be loaded; onDrawOver then skips the icon but still draws the
     * lines.
     */
    private var drawable: Drawable?

    private val lineStart = DisplayHelper.dp2px(context, 10f)

    /**
     * lineStart is 10dp, which is half of this 20dp icon width, so the timeline runs through the
     * horizontal centre of the icon drawn from the list's left edge.
     */
    private val drawableWidth = DisplayHelper.dp2px(context, 20)

    init {
        mLinePaint.isAntiAlias = true
        mLinePaint.color = if (lightMode) Color.WHITE else Color.BLACK
        mLinePaint.strokeWidth = lineWidth
        mLinePaint.style = Paint.Style.FILL
        mLinePaint.strokeCap = Paint.Cap.ROUND
        // 获取Drawable资源
        drawable = ContextCompat.getDrawable(context, R.drawable.ic_timeline)?.mutate()
        // 着色
        if (drawable != null && lightMode) {
            // The drawable was mutated before wrapping, so the white tint stays off other users of
            // the same resource; in dark mode the icon keeps its own colours.
            drawable = DrawableCompat.wrap(drawable!!)
            DrawableCompat.setTint(drawable!!, Color.WHITE)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager ?: return
        if (layoutManager !is GridLayoutManager) return
        val spanCount = layoutManager.spanCount
        val offset = space / 2
        val adapterPosition = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter
        val viewType = adapter?.getItemViewType(adapterPosition)
        // 如果是录像列表
        if (viewType != null && viewType == -4 || viewType != null && viewType == -2) {
            val spanSize = layoutManager.spanSizeLookup.getSpanSize(adapterPosition)
            val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(adapterPosition, spanCount)
            outRect.top = offset
            outRect.bottom = offset
            outRect.left = if (spanSize < spanCount && spanIndex != 0) offset else 0
            outRect.right = if (spanSize < spanCount && spanIndex != spanCount - 1) offset else 0
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val layoutManager = parent.layoutManager ?: return
        if (layoutManager !is GridLayoutManager) return
        val childCount = parent.childCount
        val adapter = parent.adapter ?: return
        if (adapter !is RecordListAdapter) return
        val spanCount = layoutManager.spanCount
        val offset = space / 2f
        val padding = DisplayHelper.dp2px(parent.context, 2)
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(childAdapterPosition, spanCount)
            // 列表的第一列画线
            if (spanIndex == 0 && childAdapterPosition >= 0 && childAdapterPosition < adapter.itemCount) {
                val itemViewType = adapter.getItemViewType(childAdapterPosition)
                if (itemViewType == -4) {
                    drawable?.apply {
                        // The icon square starts padding below the item top: with 2dp padding and
                        // a 20dp width, it spans from top+2dp to top+22dp.
                        bounds = Rect(0, view.top + padding, drawableWidth, view.top + drawableWidth + padding)
                        draw(c)
                    }
                    // Runs from just above this item's bottom to offset below it, where it meets
                    // the line of a -2 item directly below, which starts offset above that item's
                    // top.
                    c.drawLine(lineStart, view.bottom.toFloat() - padding, lineStart, view.bottom + offset, mLinePaint)
                } else if (itemViewType == -2) {
                    c.drawLine(lineStart, view.top - offset, lineStart, view.bottom + offset, mLinePaint)
                }
            }
        }
    }

}
