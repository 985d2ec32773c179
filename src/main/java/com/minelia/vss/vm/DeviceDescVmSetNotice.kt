/*
 * Saves the equipment as a NetDevice via netDevDao, skipped when netDevDao is null.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.NetDevice

suspend fun DeviceDescVm.deviceDescVmSetNotice(equipment: Equipment) {
    netDevDao?.update(equipment as NetDevice)
}
