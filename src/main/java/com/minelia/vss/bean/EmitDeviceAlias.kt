/*
 * Looks up the alias stored in AliasDao for the device's iotId and the user id, and emits whatever
 * comes back.
 */
package com.minelia.vss.bean

import com.minelia.vss.local.AliasDao
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<DeviceAlias?>.emitDeviceAlias(dao: AliasDao, device: FeiyanDevice, userId: String) {
    this.emit(dao.find(device.iotId, userId))
}
