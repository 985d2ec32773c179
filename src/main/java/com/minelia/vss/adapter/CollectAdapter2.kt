/*
 * Shows collectors as heads with their equipment channels beneath, and keeps the user's checked
 * equipment in the caller's selectList. submitData builds one Head per collector and adds only
 * heads to the list; onPutAway inserts or removes a head's channel Items when the head row is
 * tapped. Checkbox taps go through onItemChecked, which edits selectList and then sends "checked"
 * payloads so affected rows rebind only their checkbox. getFilter snapshots the list on first use
 * and works from that snapshot until submitData clears it.
 */
package com.minelia.vss.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Collector
import com.minelia.vss.bean.CollectorSection
import com.minelia.vss.bean.Equipment
import java.lang.ref.WeakReference

/**
 * moreThan receives the selection size a check would produce and blocks the check when it returns
 * false; singleChoice hides head checkboxes and fires onSingleSelect after each item check.
 */
class CollectAdapter2(
    private val selectList: MutableList<Equipment>,
    private val singleChoice: Boolean = false,
    private val moreThan: (Int) -> Boolean,
) :
    SelectAdapter<CollectorSection>(CollectorSection.differ), Filterable {

    /**
     * Weak, so the adapter does not keep a detached RecyclerView alive; only refreshSelection
     * reads it.
     */
    private var rvRef: WeakReference<RecyclerView>? = null

    /**
     * The same equipment can sit under several collectors, so this refreshes every Item whose
     * equipment is among the head's channels and every other Head that shares any channel with it,
     * including the head itself.
     */
    private fun notifyChildrenItem(parent: CollectorSection.Data.Head) {
        if (parent.channels.isNullOrEmpty()) return
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is CollectorSection.Data.Item) {
                if (parent.channels!!.any { c -> c.data == item.data }) {
                    notifyItemChanged(i, "checked")
                }
            } else if (item is CollectorSection.Data.Head) {
                if (item.channels.isNullOrEmpty()) continue
                if (item.channels!!.any { a -> parent.channels!!.any { p -> p.data == a.data } }) {
                    notifyItemChanged(i, "checked")
                }
            }
        }
    }

    /**
     * Heads have no checkbox in single choice, so nothing is refreshed then; otherwise every head
     * containing the child and every Item row with the same value is refreshed.
     */
    private fun notifyParentItem(child: CollectorSection.Data.Item) {
        if (singleChoice) return
        for (i in 0 until itemCount) {
            val item = getItem(i)
            if (item is CollectorSection.Data.Head) {
                if (item.channels.isNullOrEmpty()) continue
                //判断子项是不是在父项列表内
                if (item.channels!!.any { it.data == child.data }) {
                    notifyItemChanged(i, "checked")
                }
            } else if (item is CollectorSection.Data.Item) {
                if (item.value == child.value) {
                    notifyItemChanged(i, "checked")
                }
            }
        }
    }

    /**
     * Listeners are attached once per holder, so the position is read at click time; the range
     * check drops clicks on rows no longer in the list, such as NO_POSITION (-1).
     */
    private fun setItemConfig(holder: RecyclerView.ViewHolder) {
        if (holder !is CustomViewHolder) return
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos !in 0 until currentList.size) return@setOnClickListener
            when (val item = getItem(pos)) {
                is CollectorSection.Data.Item -> onItemChecked(item, holder)
                is CollectorSection.Data.Head -> onPutAway(item, holder)
                else -> {}
            }
        }
        holder.cbItem.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos !in 0 until currentList.size) return@setOnClickListener
            when (val item = getItem(pos)) {
                is CollectorSection.Data -> onItemChecked(item, holder)
                else -> {}
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is CollectorSection.Data -> -2
            is CollectorSection.Empty -> -3
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)
    }

    /**
     * Full bind; the camera icon goes on the start side, left in LTR and right in RTL.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CustomViewHolder) return
        val item = getItem(position)
        if (item is CollectorSection.Data.Item) {
            holder.ivItem.visibility = View.INVISIBLE
            holder.tvItem.text = item.data.name ?: item.data.product
            holder.tvItem.setTextColor(Color.BLACK)
            holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(
                if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) R.drawable.ic_cam else 0,
                0,
                if (holder.tvItem.layoutDirection == View.LAYOUT_DIRECTION_LTR) 0 else R.drawable.ic_cam,
                0,
            )
            holder.cbItem.visibility = View.VISIBLE
        } else if (item is CollectorSection.Data.Head) {
            holder.ivItem.visibility = View.VISIBLE
            holder.tvItem.text = item.data.nickname
            // Grey marks a collector with no matching channels, which onItemChecked also refuses
            // to check.
            holder.tvItem.setTextColor(if (item.channels.isNullOrEmpty()) Color.GRAY else Color.BLACK)
            holder.tvItem.setCompoundDrawables(null, null, null, null)
            holder.ivItem.isSelected = item.showMore
            holder.cbItem.visibility = if (!singleChoice) View.VISIBLE else View.GONE
        }
        // Check state is recomputed from selectList on every bind, so recycled views never carry a
        // stale state.
        if (holder.cbItem.visibility == View.VISIBLE) holder.cbItem.isSelected =
            isSelectByItem(item) || isSelectByHead(item)
    }

    /**
     * The view type numbers match those returned by getItemViewType.
     */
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
     * Example: a collector whose iotIds hold S's id, where equipment E has sub-equipment S, gets
     * one channel for S; E joins too only if its own id is listed.
     */
    fun submitData(data: List<Equipment>, collectors: List<Collector>) {
        val result = mutableListOf<CollectorSection>()
        collectors.forEach { collector ->
            val head = CollectorSection.Data.Head(collector)
            head.channels = data.asSequence()
                .flatMap { e -> e.querySubEquipments().orEmpty() + e }
                .filter { collector.iotIds.contains(it.equipmentId) }
                .map { CollectorSection.Data.Item(it) }
                .toList()
            result += head
        }
        // An Empty placeholder keeps a row visible when there are no collectors.
        if (result.isEmpty()) result += CollectorSection.Empty()
        // Dropped so the next filter snapshots the new data instead of the old.
        filterOriginData = null
        submitList(result)
    }

    override fun isSelectByItem(item: CollectorSection): Boolean {
        return item is CollectorSection.Data.Item && selectList.contains(item.data)
    }

    /**
     * A head reads as checked when any one of its channels is selected, so partial selection shows
     * as checked.
     */
    override fun isSelectByHead(head: CollectorSection): Boolean {
        if (head is CollectorSection.Data.Head && !head.channels.isNullOrEmpty()) {
            return head.channels!!.any { selectList.contains(it.data) }
        }
        return false
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Payload binds only touch the checkbox; any other update falls back to the full bind.
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            if (payloads[0] == "checked" && holder is CustomViewHolder) {
                if (holder.cbItem.visibility == View.VISIBLE) {
                    val item = getItem(position)
                    holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
                }
            }
        }
    }

    /**
     * Unfiltered list kept while filtering; null means no snapshot has been taken yet.
     */
    private var filterOriginData: MutableList<CollectorSection>? = null


    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val result = FilterResults()
                // The unfiltered list is captured on the first filtering and kept until submitData. A
                // blank constraint restores that snapshot, including the expand state it had then.
                if (filterOriginData == null) filterOriginData = currentList.toMutableList()
                if (!constraint.isNullOrBlank()) {
                    val filterList = mutableListOf<CollectorSection>()
                    filterOriginData!!.forEach {
                        // Sections whose filter returns null are skipped.
                        filterList += it.filter(constraint) ?: return@forEach
                    }
                    if (filterList.isEmpty()) filterList.add(CollectorSection.Empty())
                    result.values = filterList
                    result.count = filterList.size
                } else {
                    result.values = filterOriginData
                    result.count = filterOriginData!!.size
                }
                return result
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.values?.let { submitList(it as MutableList<CollectorSection>) }
            }
        }
    }

    /**
     * Does nothing if the adapter is detached or the RecyclerView is gone; posting runs the
     * refresh later on the main thread rather than inside the caller.
     */
    override fun refreshSelection() {
        rvRef?.get()?.post {
            notifyItemRangeChanged(0, itemCount, "checked")
        }
    }

    private fun onItemChecked(
        item: CollectorSection.Data,
        holder: CustomViewHolder,
    ) {
        // The new state is the inverse of what the checkbox currently shows.
        val isCheck = holder.cbItem.isSelected.not()
        if (item is CollectorSection.Data.Item) {
            // Only checking is limited; unchecking never asks moreThan.
            if (isCheck && !moreThan(selectList.size + 1)) return
            holder.cbItem.isSelected = isCheck
            if (isCheck) {
                selectList += item.data
                if (singleChoice) getSelectListener()?.onSingleSelect()
            } else selectList -= item.data
            notifyParentItem(item)
            getSelectListener()?.onSelectCount(selectList.size)
        } else if (item is CollectorSection.Data.Head) {
            if (holder.cbItem.visibility != View.VISIBLE) return
            val subItemSize = item.channels.orEmpty().size
            if (subItemSize == 0) return
            // Example: with 3 selected and a head of 4 channels, moreThan(7) decides; if it
            // returns false nothing changes.
            if (isCheck && !moreThan(selectList.size + subItemSize)) return
            holder.cbItem.isSelected = isCheck
            // Unchecking removes every channel of the head, even ones selected through another
            // head.
            item.channels?.forEach { if (isCheck) selectList += it.data else selectList -= it.data }
            notifyChildrenItem(item)
            getSelectListener()?.onSelectCount(selectList.size)
        }
    }

    private fun onPutAway(item: CollectorSection.Data.Head, holder: CustomViewHolder) {
        // showMore is flipped on the head object itself, which stays in the new list.
        item.showMore = !item.showMore
        holder.ivItem.isSelected = item.showMore
        val tempList = currentList.toMutableList()
        if (!item.channels.isNullOrEmpty()) {
            // Channels are inserted right after the head's current position.
            if (item.showMore) tempList.addAll(holder.bindingAdapterPosition + 1, item.channels!!)
            else tempList.removeAll(item.channels!!.toSet())
        }
        submitList(tempList)
    }
}
