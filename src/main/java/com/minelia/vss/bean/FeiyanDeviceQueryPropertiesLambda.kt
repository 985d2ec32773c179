/*
 * Wraps the properties query as a function: each call passes the device's iotId and the supplied
 * IoTCallback to getThing.
 */
package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

internal class FeiyanDeviceQueryPropertiesLambda(private val api: LinkVisualAPI, private val device: FeiyanDevice) :
    (IoTCallback) -> Unit {
    override fun invoke(it: IoTCallback) {
        api.getThing(device.iotId, it)
    }
}
