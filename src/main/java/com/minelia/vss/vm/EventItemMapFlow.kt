/*
 * Adapts a flow of IoT results into a flow of event items: each collect call collects the source
 * once and maps every result through EventItemMapCollector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventItemMapFlow(private val source: Flow<IoTResult>, private val vm: EventDescVm, private val device: FeiyanDevice) : Flow<Event.EventItem?> {
    override suspend fun collect(collector: FlowCollector<Event.EventItem?>) {
        source.collect(EventItemMapCollector(collector, vm, device))
    }
}
