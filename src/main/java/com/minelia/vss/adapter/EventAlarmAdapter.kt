/*
 * Shows alarm events in a RecyclerView, backed by a SortedList whose callback keeps rows
 * newest-first and sends insert, remove and change notifications to this adapter. add() loads data
 * inside a batched update, and a cleared load with no data puts a single Empty placeholder in the
 * list, which gets its own view type and holder. A selection mode, switched by setSelectable or
 * selectAll, shows checkboxes and collects picked items in checkedData. Partial rebinds with the
 * "argument2" payload refresh only checkbox state, and "argument1" marks an item read. Outside
 * selection mode, clicks go to the item click listener.
 */
package com.minelia.vss.adapter

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.SortedList
import com.minelia.vss.R
import com.minelia.vss.bean.Event.EventItem
import com.minelia.vss.bean.Event.EventItem.Empty
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.ui.CellEventAlarmUi
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.StringUtil
import java.io.File

class EventAlarmAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * EventSortedCallback orders by eventTime descending and matches items by eventId, so adding
     * an item whose eventId is already present updates that row rather than duplicating it.
     */
    val sortedList: SortedList<EventItem> = SortedList<EventItem>(EventItem::class.java, EventSortedCallback(this))

    private var mOnItemClickListener: OnItemClickListener<EventItem>? = null
    private var selectUnableCallback: (() -> Unit)? = null

    /**
     * Items ticked in selection mode; it stays null until the first tick or selectAll, and
     * membership is tested with contains, so EventItem equality decides whether a row shows as
     * checked.
     */
    var checkedData: MutableList<EventItem>? = null

    /**
     * When true, rows show the checkbox instead of ivEnd, and clicks toggle selection instead of
     * opening the item.
     */
    private var showSelect = false

    /**
     * With clear, the whole list is replaced, or swapped for the Empty placeholder when data is
     * empty; without clear, items are merged into sorted order. Batching coalesces the
     * notifications into one dispatch at endBatchedUpdates.
     */
    fun add(data: List<EventItem>, clear: Boolean) {
        sortedList.beginBatchedUpdates()
        if (clear) {
            if (data.isEmpty()) {
                sortedList.replaceAll(Empty)
            } else {
                sortedList.replaceAll(data)
            }
        } else {
            sortedList.addAll(data)
        }
        sortedList.endBatchedUpdates()
    }

    override fun getItemViewType(position: Int): Int {
        // Guards NO_POSITION (-1) so it is never used as a list index.
        if (position == -1) return -1
        // 2 marks the Empty placeholder and 1 a real event row; onCreateViewHolder picks the
        // holder by these same values.
        return if (sortedList[position] is Empty) 2 else 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is Vh) {
            val data = sortedList[position]
            if (data !is Empty) {
                holder.data = data
                if (data.device is NetDevice) {
                    try {
                        // Locally stored cover image, used only when it exists
                        val file = if (data.eventData != null) {
                            // The eventId is integer-divided by 1000 to build the cover name, e.g.
                            // 123456 becomes "123".
                            File(FileUtil.getIntelligentAlarmCoverFileDir(holder.ui.ctx), FileUtil.getCoverFileName((data.eventId.toLong() / 1000).toString()))
                        } else {
                            null
                        }?.let {
                            if (it.exists()) it else null
                        }
                        // A null file falls back to the no_data drawable; the corner radius is 2dp
                        // in pixels, e.g. 6 at density 3.0. Exceptions are swallowed so the rest
                        // of the row still binds.
                        ViewExt.loadRoundImage(holder.ui.ivCover, file, (2 * holder.ui.ctx.resources.displayMetrics.density).toInt(), R.drawable.no_data)
                    } catch (_: Exception) {
                    }
                } else {
                    // Devices that are not NetDevice load the remote thumbnail URL instead of a
                    // local file.
                    ViewExt.loadRoundImage(holder.ui.ivCover, data.eventPicThumbUrl, (2 * holder.ui.ctx.resources.displayMetrics.density).toInt(), R.drawable.no_data)
                }
                holder.ui.tvTitle.text = data.nickname?.let { StringUtil.clearBlocks(it) }
                holder.ui.tvTime.text = data.eventTime
                holder.ui.tvType.text = data.type
                holder.ui.cbItem.isVisible = showSelect
                holder.ui.ivEnd.isVisible = !showSelect

                // Checked state is carried by isSelected, not a checked flag, both here and in the
                // payload bind.
                holder.ui.cbItem.isSelected = checkedData?.contains(data) ?: false
                holder.ui.ivRead.isVisible = !data.isRead
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 2) CustomViewHolder2.from(parent) else {
            Vh(CellEventAlarmUi(parent))
        }
    }

    /**
     * Inner so its click handler can reach checkedData, sortedList and the adapter's callbacks.
     */
    inner class Vh(val ui: CellEventAlarmUi) : ViewHolder(ui.root) {
        var data: EventItem? = null

        init {
            itemView.setOnClickListener {
                if (data == null) return@setOnClickListener
                if (ui.cbItem.isVisible) {
                    // Only rows whose device reports isOwner can be ticked; a missing device or a
                    // non-owner fires selectUnableCallback instead.
                    if (if (data?.device != null) data?.device?.isOwner == true else false) {
                        ui.cbItem.isSelected = !ui.cbItem.isSelected
                        if (checkedData == null) {
                            // Created on first tick, sized to the current list.
                            checkedData = ArrayList(sortedList.size())
                        }
                        if (ui.cbItem.isSelected) {
                            checkedData?.add(data!!)
                        } else {
                            checkedData?.remove(data!!)
                        }
                    } else {
                        selectUnableCallback?.invoke()
                    }
                } else {
                    mOnItemClickListener?.onItemClick(data!!, bindingAdapterPosition, it)
                }
            }
        }
    }

    fun selectAll() {
        showSelect = true
        // Replaces any earlier selection with every item now in the list, then rebinds all rows
        // with "argument2" so only the checkbox views change.
        val count = itemCount
        checkedData = ArrayList(count)
        for (i in 0 until count) {
            checkedData?.add(sortedList[i])
        }
        notifyItemRangeChanged(0, count, "argument2")
    }

    fun setSelectable(select: Boolean) {
        // Does nothing if the mode is unchanged; any switch clears the selection.
        if (select != showSelect) {
            showSelect = select
            checkedData?.clear()
            notifyItemRangeChanged(0, itemCount, "argument2")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Without payloads, super performs a full bind through the two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val data = sortedList[position]
            if (holder !is Vh || data is Empty) return
            for (payload in payloads) {
                if (payload == "argument2") {
                    holder.ui.cbItem.isSelected = checkedData?.contains(data) ?: false
                    holder.ui.cbItem.isVisible = showSelect
                    holder.ui.ivEnd.isVisible = !showSelect
                } else if (payload == "argument1") {
                    // Marks the item itself as read, so later full binds also keep the unread
                    // marker hidden.
                    data.isRead = true
                    holder.ui.ivRead.isVisible = false
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return sortedList.size()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<EventItem>) {
        mOnItemClickListener = listener
    }

    fun setUnableCallback(block: () -> Unit) {
        selectUnableCallback = block
    }
}
