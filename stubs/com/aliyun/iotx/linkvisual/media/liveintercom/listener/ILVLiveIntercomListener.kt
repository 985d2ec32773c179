// Stand-in for the LinkVisual media SDK's intercom listener (the SDK is not public).
package com.aliyun.iotx.linkvisual.media.liveintercom.listener

import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError

interface ILVLiveIntercomListener {
    fun onTalkReady()
    fun onRecorderStart()
    fun onRecorderEnd()
    fun onRecorderVolume(volume: Int)
    fun onError(error: LVLiveIntercomError)
}
