package com.minelia.vss.adapter

import android.view.ViewGroup
import com.minelia.vss.player.IVideoView2

/**
 * Pages of live windows; also tells when a player has drawn its first frame.
 */
class LiveAdapter : TextureAdapter() {

    private var mOnRenderFirstListener: OnRenderFirstListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MultiVideoHolder =
        super.onCreateViewHolder(parent, viewType).also { holder ->
            holder.onRendered = { mOnRenderFirstListener?.onRenderFirst(it) }
        }

    fun setOnRenderCallback(listener: OnRenderFirstListener) {
        mOnRenderFirstListener = listener
    }

    interface OnRenderFirstListener {
        fun onRenderFirst(player: IVideoView2)
    }
}
