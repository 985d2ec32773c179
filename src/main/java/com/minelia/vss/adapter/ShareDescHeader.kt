package com.minelia.vss.adapter

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.minelia.vss.R
import com.minelia.vss.ext.loadImage
import com.minelia.vss.ui.ShareDescHeadUi

/**
 * Single-row header of a share's details: the cover, the number of shared devices, and the
 * "shared with" title over the receivers, shown only when there are receivers.
 */
class ShareDescHeader : RecyclerView.Adapter<ShareDescHeader.Vh>() {

    inner class Vh(val ui: ShareDescHeadUi) : RecyclerView.ViewHolder(ui.root)

    private var cover: String? = null
    private var deviceCount = 0
    private var userCount = 0

    fun setCover(url: String?) {
        cover = url
        notifyItemChanged(0)
    }

    fun setDevices(devices: Map<out String?, String>) {
        deviceCount = devices.size
        notifyItemChanged(0)
    }

    fun setUsers(users: Map<out String?, Int>) {
        userCount = users.size
        notifyItemChanged(0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Vh(ShareDescHeadUi(parent.context))

    override fun onBindViewHolder(holder: Vh, position: Int) {
        holder.ui.cover.loadImage(cover, R.drawable.ic_cam)
        holder.ui.status.text = holder.ui.ctx.getString(R.string.share_device_info, deviceCount)
        // The third child is the "shared with" title.
        (holder.ui.root as ViewGroup).getChildAt(2)?.isVisible = userCount > 0
    }

    override fun getItemCount(): Int = 1
}
