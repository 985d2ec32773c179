/*
 * Shows each collector as a head row that expands to list its matching equipment and sub-equipment
 * as child rows, and keeps the user's checked equipment in the shared selectList passed in by the
 * caller. submitData builds the rows and keeps an unfiltered copy in filterOriginData. Clicks
 * route through onItemChecked, which asks moreThan before adding, or through onPutAway, which
 * expands or collapses a head. After a selection change, only the affected rows are rebound with
 * the "checked" payload. getFilter narrows the rows and later restores them from the kept copy,
 * and onPutAway keeps that copy in step with expansion.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Browse
import com.minelia.vss.bean.BrowseSection
import com.minelia.vss.bean.Equipment
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BrowseAdapter(
    private val selectList: MutableList<Equipment>,
    private val singleChoice: Boolean = false,
    private val moreThan: (Int) -> Boolean
) : SelectAdapter<BrowseSection>(differ), Filterable {

    /**
     * Formats head times in the device locale.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    /**
     * Null until submitData runs or a first filter pass copies the current rows; a blank
     * constraint restores these rows.
     */
    private var filterOriginData: List<BrowseSection>? = null
    /**
     * Held weakly so the adapter does not keep a detached RecyclerView alive; refreshSelection
     * needs it to post work.
     */
    private var rvRef: WeakReference<RecyclerView>? = null

    /**
     * Listeners are set once per holder, so each click reads the holder's position at click time
     * and ignores positions outside the current list, such as a row that has left it.
     */
    private fun setItemConfig(holder: RecyclerView.ViewHolder) {
        if (holder !is CustomViewHolder) return
        // A row click checks a child row but expands or collapses a head row.
        holder.itemView.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index < 0 || index >= currentList.size) return@setOnClickListener
            val item = getItemAt(index)
            if (item is BrowseSection.Data.Item) {
                onItemChecked(item, holder)
            } else if (item is BrowseSection.Data.Head) {
                onPutAway(item, holder)
            }
        }
        // The checkbox itself checks either kind of row.
        holder.cbItem.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index < 0 || index >= currentList.size) return@setOnClickListener
            val item = getItemAt(index)
            if (item is BrowseSection.Data) onItemChecked(item, holder)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    /**
     * A child row counts as selected when its equipment is in selectList.
     */
    override fun isSelectByItem(item: BrowseSection): Boolean {
        return item is BrowseSection.Data.Item && selectList.contains(item.data)
    }

    /**
     * A head counts as selected when any one of its channels is selected, so a partly checked head
     * shows as checked.
     */
    override fun isSelectByHead(head: BrowseSection): Boolean {
        return if (head is BrowseSection.Data.Head) {
            !head.channels.isNullOrEmpty() && head.channels!!.any { selectList.contains(it.data) }
        } else {
            false
        }
    }

    /**
     * In single choice no other row is refreshed. Otherwise every head holding this equipment and
     * every child row with the same value is refreshed, so copies under other heads stay in step.
     */
    private fun notifyParentItem(child: BrowseSection.Data.Item) {
        if (singleChoice) return
        val size = itemCount
        for (index in 0 until size) {
            val item = getItemAt(index)
            if (item is BrowseSection.Data.Head && !item.channels.isNullOrEmpty() && item.channels!!.any { it.data == child.data })
                notifyItemChanged(index, "checked")
            else if (item is BrowseSection.Data.Item && item.value == child.value)
                notifyItemChanged(index, "checked")
        }
    }

    /**
     * Refreshes the parent's own child rows and every head sharing at least one channel with it,
     * which includes the parent itself.
     */
    private fun notifyChildrenItem(parent: BrowseSection.Data.Head) {
        if (parent.channels.isNullOrEmpty()) return
        val size = itemCount
        for (index in 0 until size) {
            val item = getItemAt(index)
            if (item is BrowseSection.Data.Item && parent.channels!!.any { it.data == item.data })
                notifyItemChanged(index, "checked")
            else if (item is BrowseSection.Data.Head && !item.channels.isNullOrEmpty() && item.channels!!.any { inItem -> parent.channels!!.any { inItem.data == it.data } })
                notifyItemChanged(index, "checked")
        }
    }

    private fun onItemChecked(item: BrowseSection.Data, holder: CustomViewHolder) {
        // The new state is the opposite of what the checkbox now shows.
        val selected = !holder.cbItem.isSelected
        if (item is BrowseSection.Data.Item) {
            // Adding passes through moreThan with the count the list would reach; if it returns
            // false the click does nothing. Unchecking never asks.
            if (selected && !moreThan(selectList.size + 1)) return
            holder.cbItem.isSelected = selected
            if (selected) {
                selectList.add(item.data)
                if (singleChoice) {
                    getSelectListener()?.onSingleSelect()
                }
            } else {
                selectList.remove(item.data)
            }
            notifyParentItem(item)
            getSelectListener()?.onSelectCount(selectList.size)
        } else if (holder.cbItem.isVisible && item is BrowseSection.Data.Head) {
            val size = item.channels?.size
            if (null == size || size <= 0) return

            // The whole group is gated at once: with 3 selected and a head of 4 channels,
            // moreThan(7) must be true.
            if (selected && !moreThan(selectList.size + size)) {
                return
            }
            holder.cbItem.isSelected = selected
            if (!item.channels.isNullOrEmpty()) {
                item.channels!!.forEach {
                    if (selected) {
                        selectList.add(it.data)
                    } else {
                        selectList.remove(it.data)
                    }
                }
            }
            notifyChildrenItem(item)
            getSelectListener()?.onSelectCount(selectList.size)
        }
    }

    /**
     * Expanding inserts the channels just after the head's position; collapsing removes them by
     * equality. Heads with no channels only flip the arrow.
     */
    private fun onPutAway(item: BrowseSection.Data.Head, holder: CustomViewHolder) {
        item.showMore = !item.showMore
        holder.ivItem.isSelected = item.showMore
        val update = currentList.toMutableList()
        if (!item.channels.isNullOrEmpty()) {
            if ((item.showMore)) {
                update.addAll(holder.bindingAdapterPosition + 1, item.channels!!)
            } else {
                update.removeAll(item.channels!!.toSet())
            }
        }
        submitList(update)
        // The kept copy is updated too, so clearing a filter later shows the head with the same
        // expansion.
        filterOriginData?.let { origin ->
            // A filtered head is a copy that the kept list does not hold, so it leaves that list alone.
            if (!item.channels.isNullOrEmpty() && origin.any { it === item }) {
                val originUpdate = origin.toMutableList()
                // The channels are removed before being re-added, so expanding never leaves them
                // twice in the kept copy.
                originUpdate.removeAll(item.channels!!.toSet())
                if (item.showMore) {
                    val headIndex = originUpdate.indexOfFirst { it === item }
                    if (headIndex >= 0) originUpdate.addAll(headIndex + 1, item.channels!!)
                }
                filterOriginData = originUpdate
            }
        }
    }

    /**
     * Rebuilds every row from scratch and replaces the kept copy, so any filter in effect is
     * dropped.
     */
    fun submitData(
        data: List<Equipment>,
        collectors: List<Browse>
    ) {
        val list = collectors.map { datum ->
            BrowseSection.Data.Head(datum).apply {
                val channels =
                    data.asSequence().flatMap { (it.querySubEquipments() ?: listOf()) + it }
                        .filter { datum.iotIds.contains(it.equipmentId) }.map {
                            BrowseSection.Data.Item(it)
                        }
                this.channels = channels.toList()
            }
        }.toMutableList<BrowseSection>()
        // With no collectors, a single Empty row is shown.
        if (list.isEmpty()) list.add(BrowseSection.Empty())
        filterOriginData = ArrayList(list)
        submitList(list)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        return when (item) {
            is BrowseSection.Data -> -2
            is BrowseSection.Empty -> -3
        }
    }

    /**
     * Only data rows get click listeners; setItemConfig returns early for the Empty row's holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            -3 -> CustomViewHolder2.from(parent)
            -2 -> CustomViewHolder.from(parent)
            else -> throw IllegalArgumentException("can not find the type")
        }
        setItemConfig(holder)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CustomViewHolder) return
        val item = getItemAt(position)
        if (item is BrowseSection.Data.Item) {
            holder.ivItem.visibility = View.INVISIBLE
            holder.tvItem.text = item.data.name ?: item.data.product
            holder.tvItem.setTextColor(Color.BLACK)
            // The camera icon sits at the start side: left in left-to-right layouts, right
            // otherwise.
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(
                if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_cam else 0,
                0,
                if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_cam,
                0
            )
            holder.cbItem.isVisible = true
        } else if (item is BrowseSection.Data.Head) {
            holder.ivItem.isVisible = true
            holder.tvItem.text = sdf.format(Date(item.data.time))
            // A head without channels is shown in gray and cannot be checked in bulk.
            holder.tvItem.setTextColor(if (item.channels.isNullOrEmpty()) Color.GRAY else Color.BLACK)
            holder.tvItem.setCompoundDrawables(null, null, null, null)
            holder.ivItem.isSelected = item.showMore
            // Heads hide their checkbox in single choice, so only individual rows can be picked.
            holder.cbItem.isVisible = !singleChoice
        }
        if (holder.cbItem.isVisible) {
            val select = isSelectByItem(item) || isSelectByHead(item)
            holder.cbItem.isSelected = select
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload the base class does the full bind; otherwise only the first payload is
        // read and only the checkbox state is reset.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (payloads[0] == "checked" && holder is CustomViewHolder) {
                if (holder.cbItem.isVisible) {
                    val item = getItemAt(position)
                    val select = isSelectByItem(item) || isSelectByHead(item)
                    holder.cbItem.isSelected = select
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this off the main thread and delivers the results through
             * publishResults on the main thread.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val result = FilterResults()
                // A copy of the unfiltered list is kept (from submitData or the first filtering);
                // a blank constraint restores that copy.
                if (null == filterOriginData) {
                    filterOriginData = ArrayList(currentList)
                }
                if (constraint.isNullOrBlank()) {
                    result.values = filterOriginData
                    result.count = filterOriginData!!.size
                } else {
                    val searchResult = mutableListOf<BrowseSection>()
                    // Each row's filter returns the rows to keep for it, or null to drop it; when
                    // nothing matches, an Empty row is shown.
                    filterOriginData!!.forEach {
                        it.filter(constraint)?.let { filterData ->
                            searchResult.addAll(filterData)
                        }
                    }
                    if (searchResult.isEmpty()) {
                        searchResult.add(BrowseSection.Empty())
                    }
                    result.values = searchResult
                    result.count = searchResult.size
                }
                return result
            }

            /**
             * Null results leave the list as it is.
             */
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                val data = results?.values
                if (null == data) return
                @Suppress("UNCHECKED_CAST")
                submitList(data as List<BrowseSection>)

            }
        }
    }

    /**
     * Posting to the RecyclerView delays the refresh until the current layout pass is done; if it
     * is gone or was never attached, nothing happens.
     */
    override fun refreshSelection() {
        val rv = rvRef?.get()
        rv?.post {
            notifyItemRangeChanged(0, itemCount, "checked")
        }
    }

    companion object {

        /**
         * Items match by value; a child row's content counts as unchanged when only its name is
         * equal. A head's content compares time, expansion and the text form of its channels. Two
         * Empty rows always match, and rows of different kinds never do.
         */
        val differ = object : DiffUtil.ItemCallback<BrowseSection>() {
            override fun areContentsTheSame(
                oldItem: BrowseSection,
                newItem: BrowseSection
            ): Boolean {
                return when {
                    oldItem is BrowseSection.Data.Item && newItem is BrowseSection.Data.Item -> {
                        oldItem.data.name == newItem.data.name
                    }

                    oldItem is BrowseSection.Data.Head && newItem is BrowseSection.Data.Head -> {
                        oldItem.data.time == newItem.data.time
                                && oldItem.showMore == newItem.showMore
                                && (oldItem.channels.toString() == newItem.channels.toString())
                    }

                    oldItem is BrowseSection.Empty && newItem is BrowseSection.Empty -> {
                        true
                    }

                    else -> false
                }
            }

            override fun areItemsTheSame(
                oldItem: BrowseSection,
                newItem: BrowseSection
            ): Boolean {
                return oldItem.value == newItem.value
            }
        }
    }
}
