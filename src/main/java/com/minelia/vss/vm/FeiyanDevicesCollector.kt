/*
 * Final collector that stores each combined list in the center's device state, then signals that
 * refresh has finished, so the list is set before the signal.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector

internal class FeiyanDevicesCollector(private val center: EquipmentCenter) :
        FlowCollector<List<FeiyanDevice>> {
    override suspend fun emit(value: List<FeiyanDevice>) {
        center._feiyanDevices.value = value
        center.refreshStateFinished.emit(true)
    }
}
