/*
 * Models rows of a grouped browse list: an empty placeholder, a head for one Browse record with
 * its channel items, and equipment item rows. Calling filter on a head builds a new
 * head-plus-matching-items list.
 */
package com.minelia.vss.bean

import com.minelia.vss.utils.StringUtil

sealed class BrowseSection(val value: String) {

    class Empty : BrowseSection("empty")

    sealed class Data(val id: String) : BrowseSection(id) {
        /**
         * The head's key is the browse time as text.
         */
        class Head(val data: Browse) : Data(data.time.toString()) {
            var channels: List<Item>? = null
            var showMore = false
        }

        class Item(val data: Equipment) : Data(data.equipmentId)
    }

    fun filter(constraint: CharSequence): List<BrowseSection>? {
        if (this is Data.Head) {
            var temp =
                StringUtil.clearBlocks(constraint.toString())
            val channels = channels?.filter {
                it.data.contain(temp)
            }
            // A head with no channels set, or none matching, drops the whole group by returning
            // null.
            if (channels.isNullOrEmpty()) {
                return null
            }
            val result = ArrayList<BrowseSection>(channels)
            val head = Data.Head(data).also {
                it.channels = channels
                it.showMore = true
            }
            result.add(0, head)
            return result
        }
        return null
    }
}
