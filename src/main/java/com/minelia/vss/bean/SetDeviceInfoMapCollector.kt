/*
 * Writes each upstream number into the device status and re-emits that same device object.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

class SetDeviceInfoMapCollector<T> constructor(
    private val collector: FlowCollector<FeiyanDevice>,
    private val device: FeiyanDevice
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Fractions are truncated, so 2.7 becomes 2.
        val state = (value as Number).toInt()
        device.status = state
        collector.emit(device)
    }
}
