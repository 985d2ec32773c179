/*
 * A flow of read-event lists seen as a flow of their event ids, one output per source emission.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlertEventIdsFlow(
    private val source: Flow<List<ReadEvent>>
) : Flow<List<String>> {

    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each source list is mapped by AlertEventIdsCollector before it reaches the collector.
        source.collect(AlertEventIdsCollector(collector))
    }
}
