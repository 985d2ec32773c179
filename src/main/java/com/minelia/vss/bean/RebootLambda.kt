/*
 * Wraps a reboot request for one device, sent by its iotId, as a function of the callback that
 * receives the result.
 */
package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

internal class RebootLambda constructor(
    private val api: LinkVisualAPI,
    private val device: FeiyanDevice
) : Function1<IoTCallback, Unit> {
    override fun invoke(it: IoTCallback) {
        api.reboot(device.iotId, it)
    }
}
