/*
 * Loads stored devices from netDeviceDao, turning a null result into an empty list.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetDevice

internal suspend fun EquipmentCenter.findNewNetDevs(): List<NetDevice> {
    return netDeviceDao.find().orEmpty()
}
