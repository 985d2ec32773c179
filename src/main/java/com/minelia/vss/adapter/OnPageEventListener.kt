package com.minelia.vss.adapter

import com.minelia.vss.bean.Video
import com.minelia.vss.player.IVideoView2

/**
 * Events of one window in a page of video windows.
 */
interface OnPageEventListener {
    /**
     * A window was tapped; videoData is Video.Empty for a window that holds no device.
     */
    fun onPageItemClicked(videoData: Video?)

    /**
     * A window became the selected one of its page; player is null for an empty window.
     */
    fun onPageItemSelected(holder: MultiVideoHolder, player: IVideoView2?)
}
