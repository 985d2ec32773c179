/*
 * Swaps in a copy of the device, channels included, carrying the new login handle, then publishes
 * the updated list.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetDevice

internal fun EquipmentCenter.applyNewLoginHandle(
    oldDev: NetDevice,
    newLoginHandle: Long,
    newDevs: MutableList<NetDevice>,
    index: Int
) {
    val dev = oldDev.clone(handle = newLoginHandle)
    dev.channels = oldDev.channels?.map {
        it.clone(handle = newLoginHandle)
    }
    newDevs[index] = dev
    _netDevices.value = newDevs
}
