/*
 * Switches linkage on a Feiyan device by sending Channel/Enable pairs through setFeiyanLinkage,
 * then collects the reply with a collector chosen by the case: all channels at once, one
 * sub-device, or the device itself.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice

suspend fun DeviceDescVm.deviceDescVmSetLinkage(
    total: Boolean,
    equipment: Equipment,
    subDevice: FeiyanDevice?,
    state: Boolean
) {
    // With total set, every channel in linkageCaps gets the same Enable value; a null linkageCaps
    // sends nothing.
    if (total) {
        equipment as FeiyanDevice
        equipment.linkageCaps?.apply {
            val states = this.map {
                mapOf("Channel" to it.channel, "Enable" to if (state) 1 else 0)
            }
            setFeiyanLinkage(equipment.iotId, states)
                .collect(SetLinkageCollector1(this@deviceDescVmSetLinkage))
        }
    } else {
        if (subDevice != null) {
            equipment as FeiyanDevice
            // A sub-device's channel is its list index plus one, so index 2 becomes channel 3; an
            // unknown sub-device or a missing list returns without sending.
            val ix = equipment.subDevices?.indexOf(subDevice) ?: -1
            if (ix < 0) {
                return
            }
            setFeiyanLinkage(equipment.iotId, listOf(mapOf("Channel" to ix + 1, "Enable" to if (state) 1 else 0)))
                .collect(SetLinkageCollector2(this@deviceDescVmSetLinkage, ix + 1, state))
        } else {
            // Channel 0 is the device itself; the known child states are sent along unchanged
            val states = mutableListOf(mapOf("Channel" to 0, "Enable" to if (state) 1 else 0))
            _childLinkage.replayCache.getOrNull(0)?.forEach {
                states.add(mapOf("Channel" to it.channel, "Enable" to it.enable))
            }
            setFeiyanLinkage((equipment as FeiyanDevice).iotId, states)
                .collect(SetLinkageCollector4(this@deviceDescVmSetLinkage, state))
        }
    }
}
