/*
 * Sealed row type for a RecyclerView list, keyed by value, with a shared DiffUtil callback that
 * decides identity and content equality.
 */
package com.minelia.vss.bean

import androidx.recyclerview.widget.DiffUtil

sealed class EventSection private constructor(val value: String) {
    companion object {
        val differ: DiffUtil.ItemCallback<EventSection> = object : DiffUtil.ItemCallback<EventSection>() {
            override fun areItemsTheSame(oldItem: EventSection, newItem: EventSection): Boolean {
                // Item rows are keyed by eventId and the Empty row by a fixed string, so identity
                // depends on the key alone.
                return oldItem.value == newItem.value
            }

            override fun areContentsTheSame(oldItem: EventSection, newItem: EventSection): Boolean {
                // && binds tighter than ||, so this is true for two Items that match on these five
                // fields, or for two Empty rows.
                return oldItem is Item && newItem is Item
                        && oldItem.data.eventTime == newItem.data.eventTime
                        && oldItem.data.eventType == newItem.data.eventType
                        && oldItem.data.eventPicThumbUrl == newItem.data.eventPicThumbUrl
                        && oldItem.data.nickname == newItem.data.nickname
                        && oldItem.data.isRead == newItem.data.isRead
                        || oldItem is Empty && newItem is Empty
            }
        }
    }

    class Item(val data: Event.EventItem) : EventSection(data.eventId)
    class Empty : EventSection("empty")
}
