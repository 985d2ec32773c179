/*
 * Lists share sections diffed by ShareSection.differ, turning an empty or null submission into a
 * single Empty row. Initiator and Receiver rows bind a ShareUi with the share's cover, creation
 * time and record count, plus a state shown for that side. Both buttons resolve the row's Share at
 * click time and pass the section and share to onOperate or onDetail.
 */
package com.minelia.vss.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.bean.Share
import com.minelia.vss.bean.ShareSection
import com.minelia.vss.ext.loadImage
import com.minelia.vss.ui.ShareUi
import com.minelia.vss.utils.TimeUtil

/**
 * One page of "my shares": initiated or received share batches, or a single Empty row.
 * The row's button answers the share (cancel or accept); the detail icon opens it.
 */
class MyShareAdapter : ListAdapter<ShareSection, RecyclerView.ViewHolder>(ShareSection.differ) {

    var onOperate: ((ShareSection, Share) -> Unit)? = null
    var onDetail: ((ShareSection, Share) -> Unit)? = null

    inner class Vh(val ui: ShareUi) : RecyclerView.ViewHolder(ui.root) {
        init {
            ui.operate.setOnClickListener { click(onOperate) }
            ui.detail.setOnClickListener { click(onDetail) }
        }

        /**
         * The item is looked up at click time, not bind time, so a row moved by a list update
         * reports its current item. Holders that are not bound (negative position) and rows
         * without a share do nothing.
         */
        private fun click(block: ((ShareSection, Share) -> Unit)?) {
            val index = bindingAdapterPosition
            if (index < 0) return
            val item = getItem(index)
            shareOf(item)?.let { block?.invoke(item, it) }
        }
    }

    private fun shareOf(item: ShareSection): Share? = when (item) {
        is ShareSection.Initiator -> item.share
        is ShareSection.Receiver -> item.share
        else -> null
    }

    /**
     * An empty list shows the Empty row instead.
     */
    override fun submitList(list: List<ShareSection>?) {
        // As a result the list never ends up empty after a submission. For example,
        // submitList(emptyList()) shows one Empty row.
        super.submitList(if (list.isNullOrEmpty()) listOf(ShareSection.Empty()) else list)
    }

    /**
     * -3 marks the Empty row, which is built as CustomViewHolder2; every other section uses Vh.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is ShareSection.Empty) -3 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == -3) CustomViewHolder2.from(parent) else Vh(ShareUi(parent.context))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The Empty row's holder is not a Vh and is left as built.
        if (holder !is Vh) return
        val item = getItem(position)
        val share = shareOf(item) ?: return
        holder.ui.cover.loadImage(share.categoryImage ?: share.productImage, R.drawable.ic_cam)
        holder.ui.time.text = TimeUtil.format(share.gmtCreate)
        holder.ui.count.text = holder.ui.ctx.getString(R.string.share_device_info, share.batchInfo?.recordCount ?: 0)
        if (item is ShareSection.Initiator) holder.ui.initiateState(share.status) else holder.ui.receiveState(share.status)
    }
}
