/*
 * Request callable that asks LinkVisualAPI to trigger the device with this iotId and reports back
 * through the supplied IoTCallback.
 */
package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

class TriggerRequest(private val api: LinkVisualAPI, private val device: FeiyanDevice) :
    (IoTCallback) -> Unit {

    override fun invoke(it: IoTCallback) {
        api.trigger(device.iotId, it)
    }
}
