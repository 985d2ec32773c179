/*
 * Adapts a collector of event-id lists so it can receive lists of read events.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceEventIdsCollector(
    private val collector: FlowCollector<List<String>>
) : FlowCollector<List<ReadEvent>> {

    override suspend fun emit(value: List<ReadEvent>) {
        // Ids keep the events' order, and an empty list emits an empty list.
        collector.emit(value.map { it.eventId })
    }
}
