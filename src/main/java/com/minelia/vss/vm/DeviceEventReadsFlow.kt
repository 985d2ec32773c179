/*
 * A flow that maps each string from the source to its read events through the center's
 * eventReadDao, using an anonymous collector in place of a named class.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceEventReadsFlow(
    private val source: Flow<String>,
    private val center: EquipmentCenter
) : Flow<List<ReadEvent>> {

    override suspend fun collect(collector: FlowCollector<List<ReadEvent>>) {
        source.collect(object : FlowCollector<String> {
            override suspend fun emit(value: String) {
                // A missing result becomes an empty list, so one list is emitted for every source
                // string.
                collector.emit(center.eventReadDao.find(value).orEmpty())
            }
        })
    }
}
