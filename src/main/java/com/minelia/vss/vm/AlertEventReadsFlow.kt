/*
 * A flow that turns each string from the source into its read events, looked up through the
 * center's eventReadDao.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AlertEventReadsFlow(
    private val source: Flow<String>,
    private val center: EquipmentCenter
) : Flow<List<ReadEvent>> {

    override suspend fun collect(collector: FlowCollector<List<ReadEvent>>) {
        // Lookups run one at a time, inside the source's emit calls.
        source.collect(AlertEventReadsCollector(collector, center))
    }
}
