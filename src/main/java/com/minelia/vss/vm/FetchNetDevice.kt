/*
 * Calls getNetDeviceWithHandle on the environment context and returns its result.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.NetDevice
import kotlinx.coroutines.withContext

internal suspend fun EquipmentCenter.fetchNetDevice(it: NetDevice) =
    withContext(environment) { getNetDeviceWithHandle(it) }
