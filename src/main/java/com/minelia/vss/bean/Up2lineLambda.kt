/*
 * Wraps reOnline for one device as a function of a callback, passing the whole device rather than
 * its iotId.
 */
package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

internal class Up2lineLambda constructor(
    private val api: LinkVisualAPI,
    private val device: FeiyanDevice
) : Function1<IoTCallback, Unit> {
    override fun invoke(it: IoTCallback) {
        api.reOnline(device, it)
    }
}
