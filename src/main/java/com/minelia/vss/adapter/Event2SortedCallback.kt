/*
 * Keeps Event2 event items sorted newest first in a SortedList, telling it which items are the
 * same event and when a row needs redrawing.
 */
package com.minelia.vss.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.minelia.vss.bean.Event2

class Event2SortedCallback(adapter: RecyclerView.Adapter<*>): SortedListAdapterCallback<Event2.EventItem>(adapter) {
    override fun areContentsTheSame(oldItem: Event2.EventItem, newItem: Event2.EventItem): Boolean {
        // Only these four fields decide whether a row changes; AlarmList is compared with equals.
        return oldItem.timestamp==newItem.timestamp&&oldItem.isRead==newItem.isRead&&oldItem.nickname==newItem.nickname
            &&oldItem.body?.AlarmList== newItem.body?.AlarmList
    }

    override fun areItemsTheSame(item1: Event2.EventItem, item2: Event2.EventItem): Boolean {
        return item1.id==item2.id
    }

    override fun compare(o1: Event2.EventItem, o2: Event2.EventItem): Int {
        // Reversed order: o1 at 200 and o2 at 100 give a negative result, so o1 goes first.
        return o2.timestamp.compareTo(o1.timestamp)
    }
}
