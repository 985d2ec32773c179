/*
 * A flow of read-event lists seen as a flow of their event ids, one output per source emission.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceEventIdsFlow(
    private val source: Flow<List<ReadEvent>>
) : Flow<List<String>> {

    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each source list is mapped by DeviceEventIdsCollector before it reaches the collector.
        source.collect(DeviceEventIdsCollector(collector))
    }
}
