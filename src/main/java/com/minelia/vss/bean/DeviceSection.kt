/*
 * Models the rows of a device list: a head row for a piece of equipment with its channel item
 * rows, plus a single empty row. filter turns a head into a new list with a fresh head first and
 * its matching channels after it, or returns null. The two DiffUtil callbacks compare rows by id,
 * but they judge content differently: differ looks at name, showMore and channels, and
 * share_differ looks at name and sub-equipment count.
 */
package com.minelia.vss.bean

import androidx.recyclerview.widget.DiffUtil
import com.minelia.vss.utils.StringUtil

sealed class DeviceSection(val id: String) {

    /**
     * Only a Head receiver can yield a list; Item and Empty always return null.
     */
    fun filter(constraint: CharSequence): List<DeviceSection>? {
        if (this is Data.Head) {
            val key = StringUtil.clearBlocks(constraint.toString())
            // When the head's own equipment matches the key, all its channels are kept; for
            // example, a matching head with 3 channels gives a list of 4 rows with the new head
            // first.
            if (data.contain(key)) {
                return (channels?.toMutableList<DeviceSection>() ?: mutableListOf())
                    .apply {
                        add(
                            0, Data.Head(data).apply {
                                channels = this@DeviceSection.channels
                                showMore = true
                            }
                        )
                    }
            } else {
                // If the head itself does not match, only channels whose equipment contains the
                // key survive, and the new head carries just those.
                val filter = channels?.filter {
                    it.data.contain(key)
                }
                // Null channels, or no channel matching, fall through to the null return.
                if (filter.isNullOrEmpty().not()) {
                    return filter!!.toMutableList<DeviceSection>().apply {
                        add(
                            0, Data.Head(data).apply {
                                channels = filter
                                showMore = true
                            }
                        )
                    }
                }
            }
        }
        return null
    }

    /**
     * The row id is the equipment's equipmentId, so areItemsTheSame pairs rows that share the same
     * equipment.
     */
    sealed class Data(val data: Equipment) : DeviceSection(data.equipmentId) {

        class Head(device: Equipment) : Data(device) {

            var channels: List<Item>? = null

            var showMore: Boolean = false
        }

        class Item(device: Equipment) : Data(device)

    }

    object Empty : DeviceSection("2131887104")

    companion object {

        const val CHANGED_SUBS = "items"

        val differ = object : DiffUtil.ItemCallback<DeviceSection>() {
            override fun areItemsTheSame(
                oldItem: DeviceSection,
                newItem: DeviceSection
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: DeviceSection,
                newItem: DeviceSection
            ): Boolean {
                // Rows of different subclasses never have the same contents in this callback.
                return if (oldItem is Data.Item && newItem is Data.Item) {
                    oldItem.data.name == newItem.data.name
                } else if (oldItem is Data.Head && newItem is Data.Head) {
                    oldItem.data.name == newItem.data.name
                            && oldItem.showMore == newItem.showMore
                            && oldItem.channels?.joinToString() == newItem.channels?.joinToString()
                } else if (oldItem is Empty && newItem is Empty) {
                    true
                } else false
            }
        }

        val share_differ = object : DiffUtil.ItemCallback<DeviceSection>() {
            override fun areItemsTheSame(
                oldItem: DeviceSection,
                newItem: DeviceSection
            ): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: DeviceSection,
                newItem: DeviceSection
            ): Boolean {
                // Any two Data rows, head or item, match when their names and sub-equipment counts
                // are equal; showMore and channels are ignored, and null on both sides counts as
                // equal sizes.
                return if (oldItem is Data && newItem is Data) {
                    oldItem.data.querySubEquipments()?.size == newItem.data.querySubEquipments()?.size
                            && oldItem.data.name == newItem.data.name
                } else {
                    // Rows that are not both Data fall back to comparing ids, so Empty against
                    // Empty is true.
                    oldItem.id == newItem.id
                }
            }
        }

    }

}
