/*
 * Turns a fixed array of MediaLibAdapter instances into pager pages, one padded RecyclerView per
 * adapter. Each bind installs a 4-column grid whose span lookup asks that page's adapter which
 * rows should fill the width.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import splitties.dimensions.dip

/**
 * The pages of the media library pager, one grid per child adapter (all, videos, images).
 */
class MediaScrollAdapter(val childAdapters: Array<MediaLibAdapter>) :
    RecyclerView.Adapter<MediaScrollAdapter.PageHolder>() {

    class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

    override fun getItemCount(): Int = childAdapters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(RecyclerView(parent.context).apply {
            // ViewPager2 requires pages that fill it.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            overScrollMode = View.OVER_SCROLL_NEVER
            setPadding(dip(14), 0, dip(14), 0)
        })

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val child = childAdapters[position]
        // A new layout manager is made on each bind because a recycled page list may return for
        // another position. Its span lookup captures child, so it must be rebuilt to ask the newly
        // bound adapter.
        holder.list.layoutManager = GridLayoutManager(holder.list.context, SPAN).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = if (child.isFullSpan(position)) SPAN else 1
            }
        }
        holder.list.adapter = child
    }

    companion object {
        private const val SPAN = 4
    }
}
