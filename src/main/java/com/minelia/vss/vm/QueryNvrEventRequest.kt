package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.remote.iot.LinkVisualAPI
import kotlin.jvm.internal.Ref

class QueryNvrEventRequest(private val time: Ref.LongRef, private val device: FeiyanDevice) {
    /**
     * The window is 6000 wide, so a time of 10000 queries 7000 to 13000, using the time at call
     * time.
     */
    fun invoke(callback: IoTCallback) {
        // query events in a window of 3000 on either side of the given time
        LinkVisualAPI.instance.queryNvrEvent(
            beginTime = time.element - 3000,
            endTime = time.element + 3000,
            pageStart = 0,
            eventType = 0,
            iotId = device.iotId,
            callback = callback
        )
    }
}
