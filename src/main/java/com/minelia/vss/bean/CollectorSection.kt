/*
 * Models rows of a grouped collector list: an empty placeholder, a head wrapping one Collector
 * with its channel items and a show-more flag, and equipment item rows. Calling filter on a head
 * builds a filtered list, and two DiffUtil callbacks compare rows by their value key.
 */
package com.minelia.vss.bean

import androidx.recyclerview.widget.DiffUtil
import com.minelia.vss.utils.StringUtil

sealed class CollectorSection(val value: String) {

    sealed class Data(val id: String) : CollectorSection(id) {
        /**
         * The nickname is the key, so the differs treat heads with equal nicknames as the same
         * item.
         */
        class Head(val data: Collector) : Data(data.nickname) {
            var channels: List<Item>? = null
            var showMore: Boolean = false
            /**
             * True when the cleared nickname contains the constraint ignoring case, otherwise when
             * any channel's equipment matches it; false when there are no channels.
             */
            fun contain(constraint: CharSequence): Boolean {
                val temp =
                    StringUtil.clearBlocks(constraint.toString())
                val name = StringUtil.clearBlocks(data.nickname)
                if (name.contains(temp, true)) return true
                if (channels.isNullOrEmpty()) return false
                return channels!!.any { it.data.contain(temp) }
            }
        }

        class Item(val data: Equipment) : Data(data.equipmentId)
    }

    class Empty() : CollectorSection("empty")

    /**
     * Only a head yields results: a nickname match keeps every channel, e.g. nickname "Gate 1"
     * with "gate" returns the head plus all items; otherwise only matching channels remain, and
     * null hides the group.
     */
    fun filter(constraint: CharSequence): List<CollectorSection>? {
        if (this is Data.Head) {
            val temp =
                StringUtil.clearBlocks(constraint.toString())
            if (StringUtil.clearBlocks(data.nickname).contains(temp, true)) {
                // With channels unset the result holds just the new head.
                val result = channels?.let { ArrayList<CollectorSection>(it) } ?: ArrayList()
                // A fresh head keeps the original's channels and showMore untouched; the copy has
                // showMore forced on.
                val head = Data.Head(data).also {
                    it.channels = channels
                    it.showMore = true
                }
                result.add(0, head)
                return result
            } else {
                val items = channels?.filter {
                    it.data.contain(temp)
                }
                if (items.isNullOrEmpty()) {
                    return null
                }
                val result = ArrayList<CollectorSection>(items)
                val head = Data.Head(data).also {
                    it.channels = items
                    it.showMore = true
                }
                result.add(0, head)
                return result
            }
        }
        return null
    }

    companion object {

        /**
         * Items compare by equipment name, heads by nickname, showMore and channels text, empties
         * are always equal, and mixed kinds differ.
         */
        val differ = object : DiffUtil.ItemCallback<CollectorSection>() {
            override fun areItemsTheSame(e1: CollectorSection, e2: CollectorSection): Boolean {
                return e1.value == e2.value
            }

            override fun areContentsTheSame(e1: CollectorSection, e2: CollectorSection): Boolean {
                return when {
                    e1 is Data.Item && e2 is Data.Item -> {
                        e1.data.name == e2.data.name
                    }

                    // Item has no toString of its own, so the channels strings match only for the
                    // same Item instances in the same order, or when both are null.
                    e1 is Data.Head && e2 is Data.Head -> {
                        e1.data.nickname == e2.data.nickname
                                && e1.showMore == e2.showMore
                                && e1.channels.toString() == e2.channels.toString()
                    }

                    e1 is Empty && e2 is Empty -> {
                        true
                    }

                    else -> {
                        false
                    }
                }
            }
        }
        /**
         * Heads compare by nickname and channel id count only, and item rows never count as
         * unchanged.
         */
        val head_differ = object : DiffUtil.ItemCallback<CollectorSection>() {
            override fun areItemsTheSame(e1: CollectorSection, e2: CollectorSection): Boolean {
                return e1.value == e2.value
            }

            override fun areContentsTheSame(e1: CollectorSection, e2: CollectorSection): Boolean {
                return when {
                    e1 is Empty && e2 is Empty -> {
                        true
                    }

                    e1 is Data.Head && e2 is Data.Head -> {
                        e1.data.nickname == e2.data.nickname
                                && e1.data.iotIds.size == e2.data.iotIds.size
                    }

                    else -> {
                        false
                    }
                }
            }
        }
    }
}
