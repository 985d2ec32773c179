package com.minelia.vss.bean

/**
 * value is the item's key. For Item it comes from id, so body-less items all map to "".
 */
sealed class Event2Section(val value: String) {
    class Item(val data: Event2.EventItem) : Event2Section(data.id) {
        override fun getSectionType() = 1
    }

    object Empty : Event2Section("empty") {
        override fun getSectionType() = 2
    }

    abstract fun getSectionType(): Int
}
