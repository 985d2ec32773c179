/*
 * Adapts an IoTResult flow into a flow of nullable Event.EventItem for one device. Each collect
 * call collects the upstream anew.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class EventByFeiyanDevMapFlow(
    private val flow: Flow<IoTResult>,
    private val vm: EventDescVm,
    private val device: FeiyanDevice
) : Flow<Event.EventItem?> {
    override suspend fun collect(collector: FlowCollector<Event.EventItem?>) {
        // Every upstream value passes through EventByFeiyanDevMapCollector, one item each.
        flow.collect(EventByFeiyanDevMapCollector(collector, vm, device))
    }
}
