/*
 * Renames one device, with the branch chosen by its runtime type so each kind is saved through its
 * own DAO.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice

class UpdateDeviceNameTask(
    private val device: Equipment,
    private val newName: String,
    private val center: EquipmentCenter,
) {
    suspend fun run() {
        // Equipment that is neither kind matches no branch and is left unrenamed.
        when (device) {
            is NetDevice -> device.updateName(newName, center.netDeviceDao)

            is FeiyanDevice -> {
                // The user ID is read when run() executes, not when the task is built.
                device.updateName(newName, center.userIdFlow.value, center.aliasDao)
            }
        }
    }
}
