/*
 * Binds a device and a notice value, so a later call with a callback sends that value through
 * setNotice for the device's iotId.
 */
package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

internal class SetAlarmPushStateLambda constructor(
    private val api: LinkVisualAPI,
    private val device: FeiyanDevice,
    private val value: String
) : Function1<IoTCallback, Unit> {
    override fun invoke(it: IoTCallback) {
        api.setNotice(device.iotId, value, it)
    }
}
