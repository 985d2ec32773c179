// Stand-in for the LinkVisual media SDK's live player (the SDK is not public); see LVBasePlayer.
package com.aliyun.iotx.linkvisual.media.player

import android.content.Context
import android.view.Surface
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType

class LVLivePlayer(context: Context) : LVBasePlayer(context) {
    /** Surface the native player draws on. */
    @JvmField
    var lvint: Surface? = null

    fun setLiveDataSource(iotId: String, streamType: LVStreamType) {
        setSource(iotId, streamType == LVStreamType.LV_STREAM_TYPE_MAJOR)
    }

    companion object {
        private val windows = mutableMapOf<Long, Surface?>()

        @JvmStatic
        fun native_set_window(handle: Long, surface: Surface?, rotation: Int) {
            windows[handle] = surface
        }
    }
}
