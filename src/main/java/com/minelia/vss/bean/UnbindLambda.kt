/*
 * Wraps an unbind request for one device, sent by its iotId, as a function of the result callback.
 */
package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

internal class UnbindLambda constructor(
    private val api: LinkVisualAPI,
    private val device: FeiyanDevice
) : Function1<IoTCallback, Unit> {
    override fun invoke(it: IoTCallback) {
        api.unbound(device.iotId, it)
    }
}
