/*
 * Shows device events from Event2 in a RecyclerView, backed by a SortedList whose order and item
 * matching come from Event2SortedCallback. add() loads data inside a batched update and shows a
 * single Empty placeholder, with its own view type, when a cleared load is empty. Full binds fill
 * title, time, type and the unread marker, the "argument1" payload only marks a row read, and
 * clicks pass the bound item to the listener.
 */
package com.minelia.vss.adapter

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.SortedList
import com.minelia.vss.bean.Event2.EventItem
import com.minelia.vss.bean.Event2.EventItem.Empty
import com.minelia.vss.ui.CellEventDeviceUi

class EventDeviceAdapter : RecyclerView.Adapter<ViewHolder>() {

    val sortedList: SortedList<EventItem> = SortedList<EventItem>(EventItem::class.java, Event2SortedCallback(this))

    private var mOnItemClickListener: OnItemClickListener<EventItem>? = null

    /**
     * With clear, the list is replaced, or swapped for Empty when data is empty; otherwise items
     * are merged into sorted order, and batching sends one round of notifications.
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
        if (position == -1) return -1
        // 2 selects the placeholder holder and 1 the event row holder in onCreateViewHolder.
        return if (sortedList[position] is Empty) 2 else 1
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder is Vh) {
            // Returns early on an empty list so get is never called with an out-of-range position.
            if (sortedList.size() == 0) return
            val data = sortedList[position]
            if (data !is Empty) {
                holder.data = data
                holder.ui.tvTitle.text = data.nickname
                holder.ui.tvTime.text = data.timeFormat
                holder.ui.tvType.text = data.type
                holder.ui.ivRead.isVisible = !data.isRead
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == 2) CustomViewHolder2.from(parent) else {
            Vh(CellEventDeviceUi(parent))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder !is Vh) return
            val data = sortedList[position]
            for (payload in payloads) {
                // Sets isRead on the item itself, so the unread marker stays hidden on later full
                // binds; the Empty placeholder is skipped.
                if (payload == "argument1") {
                    if (data !is Empty) {
                        data.isRead = true
                        holder.ui.ivRead.isVisible = false
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return sortedList.size()
    }

    inner class Vh(val ui: CellEventDeviceUi) : ViewHolder(ui.root) {
        var data: EventItem? = null

        init {
            itemView.setOnClickListener {
                // Clicks before the first bind are ignored because data is still null.
                if (data == null) return@setOnClickListener
                mOnItemClickListener?.onItemClick(data!!, bindingAdapterPosition, it)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener<EventItem>) {
        mOnItemClickListener = listener
    }

}
