/*
 * Shows a list of equipment heads, each optionally carrying channel items, and keeps a
 * caller-supplied mutable list of selected equipment in step with the user's taps. Data enters
 * through submitData, which builds one head per top-level equipment, or through the filter, which
 * narrows the last shown list. Row and checkbox clicks lead either to the selection toggle or to
 * expanding and collapsing a head's channels. After a selection change, only the affected rows are
 * rebound, using the "checked" payload, so their boxes update without a full rebind.
 */
package com.minelia.vss.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.bean.Equipment
import java.lang.ref.WeakReference

/**
 * selectList is mutated in place, so the caller sees every change. moreThan is asked with the
 * count the list would reach after an addition.
 */
class TotalAdapter(
    private val selectList: MutableList<Equipment>,
    private val singleChoice: Boolean = false,
    // Tells whether the given total selection count is still allowed
    private val moreThan: (Int) -> Boolean
) : SelectAdapter<DeviceSection>(DeviceSection.differ), Filterable {

    // Unfiltered list, captured on the first filtering
    private var filterOriginData: List<DeviceSection>? = null

    /**
     * Weak, so the adapter does not keep a detached RecyclerView alive; refreshSelection uses it
     * to post work.
     */
    private var rvRef: WeakReference<RecyclerView>? = null
    /**
     * An expanded head's channels sit directly after it, so this walks forward from the head and
     * refreshes each channel row's box. It stops at the first row that is not an Item or not one
     * of this head's channels. Collapsed heads have no visible channel rows, so nothing is done.
     */
    private fun notifyNVRChildrenItem(parent: DeviceSection.Data.Head, holder: CustomViewHolder) {
        if (parent.showMore) {
            for (index in (holder.bindingAdapterPosition + 1) until itemCount) {
                val data = getItem(index)
                if (data !is DeviceSection.Data.Item) {
                    return
                }
                if (parent.channels?.contains(data) == true) {
                    notifyItemChanged(index, "checked")
                } else {
                    return
                }
            }
        }
    }

    /**
     * Walks backwards to the first head owning this channel and refreshes that head's box, which
     * reflects whether any channel is selected. It is skipped in single-choice mode, where heads
     * with channels hide their box.
     */
    private fun notifyNVRItem(child: DeviceSection.Data.Item, holder: CustomViewHolder) {
        if (singleChoice) {
            return
        }
        for (index in (holder.bindingAdapterPosition - 1) downTo 0) {
            val data = getItem(index)
            if (data is DeviceSection.Data.Head) {
                if (data.channels?.contains(child) == true) {
                    notifyItemChanged(index, "checked")
                    return
                }
            }
        }
    }

    private fun onIPCChecked(item: DeviceSection.Data, holder: CustomViewHolder) {
        // The new state is the inverse of what the box currently shows, not of what selectList
        // holds.
        val checked = !holder.cbItem.isSelected
        if (item is DeviceSection.Data.Item) {
            // With 3 already selected, this asks moreThan(4); a false answer leaves both the box
            // and the list untouched.
            if (checked && !moreThan.invoke(selectList.size + 1)) {
                return
            }
            holder.cbItem.isSelected = checked
            if (checked) {
                selectList.add(item.data)
                if (singleChoice) {
                    getSelectListener()?.onSingleSelect()
                }
            } else {
                selectList.remove(item.data)
            }
            notifyNVRItem(item, holder)
            getSelectListener()?.onSelectCount(selectList.size)
        } else if (item is DeviceSection.Data.Head) {
            // A head with channels counts all of them. For example, 2 selected plus a head with 4
            // channels asks moreThan(6); a head with no channels counts as 1.
            val size = if (item.channels.isNullOrEmpty()) 1 else item.channels!!.size
            if (checked && !moreThan.invoke(selectList.size + size)) {
                return
            }
            holder.cbItem.isSelected = checked
            if (item.channels.isNullOrEmpty()) {
                if (checked) {
                    selectList.add(item.data)
                    if (singleChoice) {
                        getSelectListener()?.onSingleSelect()
                    }
                } else {
                    selectList.remove(item.data)
                }
            } else {
                // Every channel's equipment is added or removed together, and onSingleSelect is
                // not fired on this path.
                item.channels!!.forEach {
                    if (checked) {
                        selectList.add(it.data)
                    } else {
                        selectList.remove(it.data)
                    }
                }
            }
            notifyNVRChildrenItem(item, holder)
            getSelectListener()?.onSelectCount(selectList.size)
        }
    }

    /**
     * Flips the expansion flag, then either inserts the channels right after the head or removes
     * them by equality. It relies on channels being non-null, which holds because clicks only
     * route here for heads with non-empty channels.
     */
    private fun onNvrPutAway(item: DeviceSection.Data.Head, holder: CustomViewHolder) {
        item.showMore = !item.showMore
        holder.ivItem.isSelected = item.showMore
        // Works on a copy of currentList and submits the copy, rather than editing currentList.
        val target = ArrayList(currentList)
        if (item.showMore) {
            target.addAll(holder.bindingAdapterPosition + 1, item.channels!!)
        } else {
            target.removeAll(item.channels!!.toSet())
        }
        submitList(target)
    }

    /**
     * Listeners are attached once per holder at creation. The position is read at click time and
     * checked against the list, so clicks on a holder with no current position do nothing.
     */
    private fun setItemConfig(holder: RecyclerView.ViewHolder) {
        if (holder !is CustomViewHolder) {
            return
        }
        with(holder.itemView) {
            // A row tap toggles selection for a channel or a channel-less head; for a head with
            // channels, it expands or collapses that head instead.
            setOnClickListener {
                val position = holder.bindingAdapterPosition
                if (position in currentList.indices) {
                    val data = getItem(position)
                    if (data is DeviceSection.Data.Item) {
                        onIPCChecked(data, holder)
                    } else if (data is DeviceSection.Data.Head) {
                        if (data.channels.isNullOrEmpty()) {
                            onIPCChecked(data, holder)
                        } else {
                            onNvrPutAway(data, holder)
                        }
                    }
                }
            }
        }
        // A checkbox tap always toggles selection, so on a head with channels it selects or clears
        // all of its channels at once.
        holder.cbItem.setOnClickListener {
            val position = holder.bindingAdapterPosition
            if (position !in currentList.indices) {
                return@setOnClickListener
            }
            val data = getItem(position)
            if (data is DeviceSection.Data) {
                onIPCChecked(data, holder)
            }
        }
    }

    /**
     * These constants must match the cases in onCreateViewHolder, which throws for any other type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is DeviceSection.Data -> -2
            is DeviceSection.Empty -> -3
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CustomViewHolder) {
            return
        }
        val item = getItem(position)
        if (item is DeviceSection.Data.Item) {
            holder.ivItem.visibility = View.INVISIBLE
            holder.tvItem.text = item.data.name
            // Camera icon on the start side of the text
            val ltr = holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR
            // Puts the camera icon on the left in LTR and on the right in RTL.
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(if (ltr) R.drawable.ic_cam else 0, 0, if (!ltr) R.drawable.ic_cam else 0, 0)
            holder.cbItem.visibility = View.VISIBLE
            holder.cbItem.isSelected = selectList.contains(item.data)
        } else if (item is DeviceSection.Data.Head) {
            // The product is shown when the name is null.
            holder.tvItem.text = item.data.name ?: item.data.product
            holder.tvItem.setCompoundDrawables(null, null, null, null)
            if (item.channels.isNullOrEmpty()) {
                holder.ivItem.visibility = View.INVISIBLE
                holder.cbItem.visibility = View.VISIBLE
                holder.cbItem.isSelected = selectList.contains(item.data)
            } else {
                holder.ivItem.visibility = View.VISIBLE
                holder.ivItem.isSelected = item.showMore
                holder.cbItem.visibility = if (singleChoice) View.GONE else View.VISIBLE
            }
        }
        // Overrides the earlier per-branch state. A head with channels shows as selected when any
        // one channel is in selectList.
        if (holder.cbItem.visibility == View.VISIBLE) {
            holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            -2 -> {
                CustomViewHolder.from(parent)
            }

            -3 -> {
                CustomViewHolder2.from(parent)
            }

            else -> {
                throw IllegalArgumentException("can not find the type")
            }
        }
        setItemConfig(holder)
        return holder
    }

    /**
     * Null or empty input yields a single Empty row. Sub-equipment is dropped from the top level
     * and appears only as a head's channels. Clearing filterOriginData makes the next search
     * capture this new list.
     */
    fun submitData(data: List<Equipment>?) {
        val target = if (data.isNullOrEmpty()) {
            listOf(DeviceSection.Empty)
        } else {
            data.asSequence().filterNot {
                it.isSubItem
            }.map {
                val head = DeviceSection.Data.Head(it)
                head.channels = it.querySubEquipments()?.map { item ->
                    DeviceSection.Data.Item(item)
                }
                head
            }.toList()
        }
        filterOriginData = null
        submitList(target)
    }

    override fun isSelectByHead(head: DeviceSection): Boolean {
        if (head is DeviceSection.Data.Head) {
            // A non-empty channel list decides alone; a null or empty list falls back to the
            // head's own equipment.
            val flag = head.channels?.takeIf { it.isNotEmpty() }?.any {
                selectList.contains(it.data)
            } ?: selectList.contains(head.data)
            if (flag) {
                return true
            }

        }
        return false
    }

    override fun isSelectByItem(item: DeviceSection): Boolean {
        return item is DeviceSection.Data.Item && selectList.contains(item.data)
    }

    /**
     * An empty payload list means a full bind. Only a first payload of "checked" refreshes the
     * box, and it does so only when the box is visible; any other payload changes nothing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else if (payloads[0] == "checked") {
            if (holder is CustomViewHolder) {
                if (holder.cbItem.visibility == View.VISIBLE) {
                    val item = getItem(position)
                    holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
                }
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {

            /**
             * Android's Filter runs this off the main thread, while publishResults runs on it.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // Captured once per submitted data set, so later filters run against the list
                // that was shown before the first filtering since then. A blank constraint
                // restores it and drops it, so the next search captures the list again.
                if (filterOriginData == null) {
                    filterOriginData = ArrayList(currentList)
                }
                if (constraint.isNullOrBlank()) {
                    results.values = filterOriginData
                    results.count = filterOriginData!!.size
                    filterOriginData = null
                    return results
                }
                val list = ArrayList<DeviceSection>()
                // Each section's own filter result, when not null, is appended in the original
                // order.
                filterOriginData!!.forEach {
                    it.filter(constraint)?.let { target ->
                        list.addAll(target)
                    }
                }
                if (list.isEmpty()) {
                    // No match leaves a single Empty row, so the list never goes blank.
                    list.add(DeviceSection.Empty)
                }
                results.values = list
                results.count = list.size
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Results that are not a list of sections are ignored.
                val target = results?.values as? List<DeviceSection> ?: return
                submitList(target)
            }

        }
    }

    override fun refreshSelection() {
        // Posting defers the rebind to the RecyclerView's queue. It does nothing if the adapter
        // was never attached or the view has been collected.
        rvRef?.get()?.post {
            notifyItemRangeChanged(0, itemCount, "checked")
        }
    }

}
