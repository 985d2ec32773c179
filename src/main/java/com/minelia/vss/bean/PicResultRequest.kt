/*
 * Request callable that queries LinkVisualAPI for one picture. It wraps the single picId in a list
 * for queryByIds, together with the device's iotId.
 */
package com.minelia.vss.bean

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

class PicResultRequest(
    private val api: LinkVisualAPI,
    private val device: FeiyanDevice,
    private val picId: String
) : (IoTCallback) -> Unit {

    override fun invoke(it: IoTCallback) {
        api.queryByIds(device.iotId, listOf(picId), it)
    }
}
