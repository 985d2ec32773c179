/*
 * Wraps an ARM state request for one iotId as a callback-taking function, which sends it through
 * LinkVisualAPI when invoked.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.remote.iot.LinkVisualAPI

internal class LinkageArmLambda(
    private val iotId: String, private val param: List<Map<String, Int>>
) : (IoTCallback) -> Unit {
    override fun invoke(it: IoTCallback) {
        LinkVisualAPI.getInstance().setARMState(iotId, param, it)
    }
}
