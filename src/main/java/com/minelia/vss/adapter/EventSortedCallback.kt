/*
 * Tells the SortedList how to order Event.EventItem values, newest eventTime first, how to match
 * them by eventId, and when a matched item has changed; the base class turns the resulting list
 * changes into adapter notifications.
 */
package com.minelia.vss.adapter

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.minelia.vss.bean.Event.EventItem

class EventSortedCallback(adapter: RecyclerView.Adapter<*>) : SortedListAdapterCallback<EventItem>(adapter) {

    override fun compare(o1: EventItem, o2: EventItem): Int {
        // Comparing o2 to o1 reverses natural order, so the later eventTime sorts first.
        return o2.eventTime.compareTo(o1.eventTime)
    }

    override fun areContentsTheSame(oldItem: EventItem, newItem: EventItem): Boolean {
        // Only these displayed fields count; a difference triggers a change notification for the
        // row.
        return oldItem.eventTime == newItem.eventTime &&
                oldItem.eventType == newItem.eventType &&
                oldItem.eventPicThumbUrl == newItem.eventPicThumbUrl &&
                oldItem.nickname == newItem.nickname &&
                oldItem.isRead == newItem.isRead
    }

    override fun areItemsTheSame(item1: EventItem, item2: EventItem): Boolean {
        return item1.eventId == item2.eventId
    }
}
