/*
 * Reads an equipment's arming state through the IoT SDK and returns its Boolean.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.remote.iot.NetSDKIotApi

class ArmStateQuery(
    private val equipment: Equipment
) {
    suspend fun run(): Boolean {
        // Throws ClassCastException unless the equipment is a NetDevice.
        return NetSDKIotApi.getInstance().getArmState((equipment as NetDevice).loginHandle)
    }
}
