/*
 * Shows devices as a list of head rows, each with optional channel rows beneath it that can be
 * expanded, and keeps a caller-supplied selectList in step with the checkboxes. submitData builds
 * the head rows and their channel lists. onNvrPutAway splices channel rows into the displayed list
 * or takes them out. onIPCChecked adds, replaces or removes equipment in selectList and notifies
 * the select listener. isSelectByHead and isSelectByItem read selectList back when rows are bound.
 * The filter takes a snapshot of the displayed list on the first search and restores it when the
 * query becomes blank.
 */
package com.minelia.vss.adapter

import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.DeviceSection
import com.minelia.vss.bean.Equipment
import java.lang.ref.WeakReference
import splitties.resources.drawable

/**
 * selectList is changed in place. When index is a valid position in it, a check overwrites that
 * slot instead of appending.
 */
class TotalAdapter2(private val index: Int, private val selectList: MutableList<Equipment>) :
    SelectAdapter<DeviceSection>(DeviceSection.differ), Filterable {

    private var rvRef: WeakReference<RecyclerView?>? = null
    /**
     * The camera icon, tinted white, that every channel row shares. It stays null until the
     * adapter is attached to a RecyclerView.
     */
    private var cam: Drawable? = null

    /**
     * Every Data row maps to -2 and the Empty placeholder maps to -3, and onCreateViewHolder
     * matches on these same two values.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is DeviceSection.Data -> -2
            is DeviceSection.Empty -> -3
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        rvRef = WeakReference(recyclerView)

        // mutate() gives this drawable its own state, so the white tint does not change other
        // users of the same resource.
        cam = recyclerView.context.drawable(R.drawable.ic_cam)?.mutate()
        cam?.let {
            cam = DrawableCompat.wrap(it)
            DrawableCompat.setTint(cam!!, 0xffffffff.toInt())
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CustomViewHolder) return

        val item = getItem(position)
        when (item) {
            is DeviceSection.Data.Item -> {
                holder.ivItem.isInvisible = true
                holder.tvItem.text = item.data.name
                holder.tvItem.setCompoundDrawablesWithIntrinsicBounds(cam, null, null, null)
                holder.cbItem.isVisible = true
                holder.cbItem.isSelected = selectList.contains(item.data)
            }
            is DeviceSection.Data.Head -> {
                holder.tvItem.text = item.data.name
                holder.tvItem.setCompoundDrawables(null, null, null, null)
                // A head with no channels behaves like a selectable channel, while a head with
                // channels only shows the fold arrow.
                if (item.channels.isNullOrEmpty()) {
                    holder.ivItem.isInvisible = true
                    holder.cbItem.isVisible = true
                    holder.cbItem.isSelected = selectList.contains(item.data)
                } else {
                    holder.ivItem.isVisible = true
                    holder.ivItem.isSelected = item.showMore
                    holder.cbItem.isVisible = false
                }
            }
            else -> {}
        }

        holder.cbItem.takeIf { it.isVisible }?.let {
            // Head rows use their channels here, so a head counts as checked when any of its
            // channels is in selectList.
            it.isSelected = isSelectByItem(item) || isSelectByHead(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            -3 -> CustomViewHolder2.from(parent)
            -2 -> {
                // Listeners are attached once, when the holder is created, and read
                // bindingAdapterPosition at click time, so a recycled holder acts on its current
                // row.
                CustomViewHolder.from(parent).apply {
                    tvItem.setTextColor(0xffffffff.toInt())
                    ivItem.setImageResource(R.drawable.select_fold2)
                    cbItem.setImageResource(R.drawable.select_check4)
                }.also { setItemConfig(it) }
            }
            else -> throw IllegalArgumentException("can not find the type")
        }
    }

    private fun setItemConfig(holder: RecyclerView.ViewHolder) {
        if (holder !is CustomViewHolder) return
        holder.run {
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                // The range check drops clicks while the position is NO_POSITION (-1) or no longer
                // in the list.
                if (position in 0 until currentList.size) {
                    val item = getItem(position)
                    //统一点击Equipment
                    if (item is DeviceSection.Data.Item) {
                        onIPCChecked(item, this)
                    } else if (item is DeviceSection.Data.Head) {
                        if (item.channels.isNullOrEmpty()) {
                            onIPCChecked(item, this)
                        } else {
                            onNvrPutAway(item, this)
                        }
                    }
                }
            }
            cbItem.setOnClickListener {
                val positionCb = bindingAdapterPosition
                if (positionCb in 0 until currentList.size) {
                    getItem(positionCb).let {
                        if (it is DeviceSection.Data) {
                            onIPCChecked(it, this)
                        }
                    }
                }
            }
        }
    }

    private fun onNvrPutAway(item: DeviceSection.Data.Head, holder: CustomViewHolder) {
        item.showMore = !item.showMore
        holder.ivItem.isSelected = item.showMore  // 更新箭头图标

        // Works on a copy of currentList and submits that, so the old list and the new one can be
        // compared.
        val updatedList = ArrayList(currentList)
        if (item.showMore) {
            // 展开：将 channels 插入到当前位置之后
            val insertPosition = holder.bindingAdapterPosition + 1
            // Example: if the head is at position 3 and has 2 channels, they land at positions 4
            // and 5.
            updatedList.addAll(insertPosition, item.channels!!)
        } else {
            // 折叠：移除所有 channels
            updatedList.removeAll(item.channels!!.toSet())
        }
        submitList(updatedList)
    }

    private fun onIPCChecked(item: DeviceSection.Data, holder: CustomViewHolder) {
        // The new state is taken from the checkbox as it is shown, not from selectList.
        val state = !holder.cbItem.isSelected
        holder.cbItem.isSelected = state
        if (state) {
            // With index -1, the item is appended. With index 0 and one selected item, slot 0 is
            // replaced.
            if (index < 0 || index >= selectList.size) {
                selectList.add(item.data)
            } else {
                selectList[index] = item.data
            }
        } else {
            // Removes only the first entry that is equal to item.data.
            selectList.remove(item.data)
        }
        getSelectListener()?.onSingleSelect()
    }

    fun submitData(data: MutableList<out Equipment>?) {
        val items = if (data.isNullOrEmpty()) {
            // A null or empty input shows a single Empty placeholder row.
            listOf(DeviceSection.Empty)
        } else {
            data.asSequence()
                .filter { !it.isSubItem }  // 过滤掉子通道（只保留主设备）
                .map { equipment ->
                    DeviceSection.Data.Head(equipment).apply {
                        // Stays null when querySubEquipments returns null, so that head is treated
                        // as having no channels.
                        channels = equipment.querySubEquipments()?.map { DeviceSection.Data.Item(it) }
                    }
                }.toList()
        }
        // Drops the filter snapshot so the next search snapshots this new data.
        filterOriginData = null
        submitList(items)
    }


    override fun refreshSelection() {

    }


    override fun isSelectByHead(head: DeviceSection) =
        head is DeviceSection.Data.Head && (head.channels?.takeIf { it.isNotEmpty() }?.any { selectList.contains(it.data) } ?: selectList.contains(head.data))

    override fun isSelectByItem(item: DeviceSection) = item is DeviceSection.Data.Item && selectList.contains(item.data)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the "checked" payload is handled, and it refreshes just the checkbox state. Any
            // other payload changes nothing.
            when (payloads[0]) {
                "checked" -> {
                    if (holder !is CustomViewHolder) return
                    if (holder.cbItem.isVisible) {
                        val item = getItem(position)
                        holder.cbItem.isSelected = isSelectByItem(item) || isSelectByHead(item)
                    }
                }
            }
        }
    }

    /**
     * The list as it was before searching started. It is null while no search is active.
     */
    private var filterOriginData: MutableList<out DeviceSection>? = null
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Android runs this method on a worker thread, and runs publishResults on the UI
             * thread.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // The first filter call snapshots the current list, and later calls filter from
                // that snapshot. A blank constraint restores it whole and drops it, so the next
                // search snapshots the list again.
                if (filterOriginData == null) filterOriginData = ArrayList(currentList)
                if (!constraint.isNullOrBlank()) {
                    val result = arrayListOf<DeviceSection>()
                    filterOriginData?.forEach { sec ->
                        sec.filter(constraint)?.let { matched -> result.addAll(matched) }
                    }
                    if (result.isEmpty()) {
                        // When no section matches, the Empty placeholder is shown instead of a
                        // blank list.
                        result.add(DeviceSection.Empty)
                    }
                    filterResults.values = result
                    filterResults.count = result.size
                } else {
                    filterResults.values = filterOriginData
                    filterResults.count = filterOriginData!!.size
                    filterOriginData = null
                }
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                results?.values?.let { submitList(it as MutableList<DeviceSection>) }
            }
        }
    }
}
