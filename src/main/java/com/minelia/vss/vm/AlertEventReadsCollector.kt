/*
 * For each emitted string, it looks up the stored read events and passes that list on.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.FlowCollector

internal class AlertEventReadsCollector(
    private val collector: FlowCollector<List<ReadEvent>>,
    private val center: EquipmentCenter
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // A null lookup result is sent as an empty list, so downstream always gets a list.
        collector.emit(center.eventReadDao.find(value).orEmpty())
    }
}
