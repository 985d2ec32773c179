/*
 * A function object that, given an IoTCallback, asks LinkVisualAPI to query the arm state for the
 * equipment's ID.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
import com.minelia.vss.bean.Equipment
import com.minelia.vss.remote.iot.LinkVisualAPI

class LinkageArmStateCallback(
    private val equipment: Equipment
) : (IoTCallback) -> Unit {
    override fun invoke(callback: IoTCallback) {
        LinkVisualAPI.getInstance().queryARMState(equipment.equipmentId, callback)
    }
}
