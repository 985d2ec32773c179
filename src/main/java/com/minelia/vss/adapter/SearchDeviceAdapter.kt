package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.utils.RecyclerLinearDivider
import splitties.dimensions.dip

/**
 * Pager pages of the device picker: page i is a list backed by adapters[i], laid out like the
 * picker's single list (18dp sides, 80dp bottom clear of the preview button).
 */
class SearchDeviceAdapter(private val adapters: Array<out SelectAdapter<*>>) :
    RecyclerView.Adapter<SearchDeviceAdapter.Vh>() {

    inner class Vh(val rv: RecyclerView) : RecyclerView.ViewHolder(rv)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Vh = Vh(RecyclerView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        setPadding(dip(18), paddingTop, dip(18), dip(80))
        clipToPadding = false
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider())
    })

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.rv.adapter = adapters[position]
    }

    override fun getItemCount(): Int = adapters.size
}
