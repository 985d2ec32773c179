// Stand-in for the LinkVisual media SDK's player listener (the SDK is not public).
package com.aliyun.iotx.linkvisual.media.player.listener

import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState

interface ILVPlayerListener {
    fun onPlayerStateChange(state: LVPlayerState)
    fun onError(error: LVPlayerError?)
    fun onRenderedFirstFrame(elapsedMs: Int)
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onVideoJitterBufferEmpty()
    fun onSeiInfoUpdate(sei: ByteArray?, size: Int, timestamp: Long)
    fun onStandardSeiInfoUpdate(sei: ByteArray?, size: Int, timestamp: Long)
}
