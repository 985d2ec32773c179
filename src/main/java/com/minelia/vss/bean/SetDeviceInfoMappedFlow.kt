/*
 * Turns a flow of status numbers into a flow of the given device, updating its status before each
 * emission.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SetDeviceInfoMappedFlow(
    private val upstream: Flow<Number>,
    private val device: FeiyanDevice
) : Flow<FeiyanDevice> {
    override suspend fun collect(collector: FlowCollector<FeiyanDevice>) {
        upstream.collect(SetDeviceInfoMapCollector<Number>(collector, device))
    }
}
