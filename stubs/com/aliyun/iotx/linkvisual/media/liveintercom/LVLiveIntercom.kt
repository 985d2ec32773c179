// Stand-in for the LinkVisual media SDK's two-way talk (the SDK is not public). It records and
// sends no sound: start() reports ready and recording when the in-memory cloud has the device
// online, an error otherwise; stop() reports the end. Listener calls come on the main thread.
package com.aliyun.iotx.linkvisual.media.liveintercom

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.aliyun.iotx.linkvisual.media.audio.AudioParams
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomCode
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener

class LVLiveIntercom(context: Context, private val params: AudioParams) {
    private val main = Handler(Looper.getMainLooper())
    private var listener: ILVLiveIntercomListener? = null
    private var talking = false

    fun setLiveIntercomListener(listener: ILVLiveIntercomListener?) {
        this.listener = listener
    }

    fun setLiveIntercomMode(mode: LVLiveIntercomMode) {}
    fun setGainLevel(level: Int) {}

    fun start(iotId: String): LVLiveIntercomCode {
        if (talking) return LVLiveIntercomCode.LV_LIVE_INTERCOM_ERROR_INVALID_OPERATION
        if (!IoTCloud.isOnline(iotId)) post { it.onError(LVLiveIntercomError(1009, "device offline")) }
        else {
            talking = true
            post {
                it.onTalkReady()
                it.onRecorderStart()
            }
        }
        return LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS
    }

    fun stop(): LVLiveIntercomCode {
        if (!talking) return LVLiveIntercomCode.LV_LIVE_INTERCOM_ERROR_INVALID_OPERATION
        talking = false
        post { it.onRecorderEnd() }
        return LVLiveIntercomCode.LV_LIVE_INTERCOM_SUCCESS
    }

    fun release() {
        talking = false
        listener = null
    }

    private fun post(call: (ILVLiveIntercomListener) -> Unit) {
        main.post { listener?.let(call) }
    }
}
