package com.minelia.vss.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the device-picker lists: rows are checked from a selection kept outside the adapter.
 */
abstract class SelectAdapter<T : Any>(differ: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(differ) {

    var onSelectListener: OnSelectListener? = null

    fun getSelectListener(): OnSelectListener? = onSelectListener

    fun getItemAt(index: Int): T = getItem(index)

    abstract fun isSelectByItem(item: T): Boolean

    abstract fun isSelectByHead(head: T): Boolean

    /**
     * Rebinds the check marks after the selection changed elsewhere (another page).
     */
    abstract fun refreshSelection()
}
