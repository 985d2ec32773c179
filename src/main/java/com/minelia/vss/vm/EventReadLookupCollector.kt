/*
 * Turns each incoming id into the list of event ids stored for its reads and forwards that list.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

class EventReadLookupCollector internal constructor(
    private val collector: FlowCollector<List<String>>,
    private val center: EquipmentCenter
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val id = value
        // A null lookup result becomes an empty list, so an id with no reads still emits one list.
        val eventReads = center.eventReadDao.find(id).orEmpty().map { it.eventId }
        collector.emit(eventReads)
    }
}
