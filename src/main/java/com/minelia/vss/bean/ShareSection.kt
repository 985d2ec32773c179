/*
 * Turns a flat list of Share records into rows for a RecyclerView. Initiator and Receiver rows
 * wrap a Share and take their id and time from it, while Empty is a placeholder row. subList
 * splits and merges shares into the two row lists, and differ tells DiffUtil which rows changed.
 */
package com.minelia.vss.bean

import androidx.recyclerview.widget.DiffUtil
import kotlin.math.abs

sealed class ShareSection constructor(
    val id: String,
    val gmtCreate: Long,
) {

    /**
     * 我发起的分享
     */
    class Initiator constructor(var share: Share) : ShareSection(share.batchId, share.gmtCreate)

    /**
     * 我接收的分享
     */
    class Receiver(var share: Share) : ShareSection(share.batchId, share.gmtCreate)

    /**
     * Every Empty row has id "-1" and time 0, so any two Empty rows count as the same item with
     * the same contents.
     */
    class Empty : ShareSection("-1", 0)

    companion object {
        const val INIT = -1
        const val AGREED = 0
        const val REFUSED = 1
        const val CANCELED = 2
        const val EXPIRED = 3
        const val BLOCKED = 4
        const val DELETED = 5
        const val UNBOUND = 6
        const val EXCEPTED = 99

        /**
         * Items are matched by id alone, so an Initiator and a Receiver with the same batchId
         * count as the same item. Their contents never compare equal, so the row is rebound.
         */
        val differ = object : DiffUtil.ItemCallback<ShareSection>() {
            override fun areItemsTheSame(oldItem: ShareSection, newItem: ShareSection): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(
                oldItem: ShareSection, newItem: ShareSection
            ): Boolean {
                when {
                    oldItem is Initiator && newItem is Initiator -> {
                        // Only status, gmtCreate and the batchInfo recordCount are compared. A
                        // change to any other Share field is not reported as a content change.
                        return oldItem.share.status == newItem.share.status && oldItem.share.gmtCreate == newItem.share.gmtCreate &&
                                oldItem.share.batchInfo?.recordCount == newItem.share.batchInfo?.recordCount
                    }
                    oldItem is Receiver && newItem is Receiver -> {
                        return oldItem.share.status == newItem.share.status && oldItem.share.gmtCreate == newItem.share.gmtCreate &&
                                oldItem.share.batchInfo?.recordCount == newItem.share.batchInfo?.recordCount
                    }
                    oldItem is Empty && newItem is Empty -> return true
                }
                return false
            }
        }

        /**
         * Splits shares into initiated and received sections; a share created within 5 seconds
         * of the previous section of the same kind is merged into that section.
         */
        fun subList(shares: List<Share>?): Pair<List<ShareSection>, List<ShareSection>> {
            // A null or empty input gives two empty lists.
            if (shares.isNullOrEmpty()) return Pair(emptyList(), emptyList())
            val listInitiator = mutableListOf<ShareSection>()
            val listReceiver = mutableListOf<ShareSection>()
            // last holds the most recent section of either kind, so a change of kind breaks
            // merging. For example, an initiator share at 1000, a receiver share at 2000 and an
            // initiator share at 3000 give three sections.
            var last: ShareSection? = null
            for (share in shares) {
                val lastTime = last?.gmtCreate ?: 0L
                // An isReceiver value of 0 marks an initiated share; any other value is treated as
                // received.
                if (share.isReceiver == 0) {
                    // The gap is measured from the section's own gmtCreate, which is fixed when
                    // the section is built, not from the last share merged into it. For example,
                    // with a section at 10000, a share at 14000 merges (a gap of 4000) but a share
                    // at 16000 starts a new section (a gap of 6000).
                    if (last is Initiator && abs(share.gmtCreate - lastTime) < 5_000L) {
                        // The share is passed to addBatchId on the section's share, and no new row
                        // is added.
                        last.share.addBatchId(share)
                    } else {
                        val section = Initiator(share)
                        listInitiator.add(section)
                        last = section
                    }
                } else {
                    if (last is Receiver && abs(share.gmtCreate - lastTime) < 5_000L) {
                        last.share.addBatchId(share)
                    } else {
                        val section = Receiver(share)
                        listReceiver.add(section)
                        last = section
                    }
                }
            }
            // The first list holds initiated sections and the second holds received sections, each
            // in input order.
            return Pair(listInitiator, listReceiver)
        }
    }
}
