/*
 * Copies each emitted list into the center's eventReads collection.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

class EventReadsCollector internal constructor(
    private val center: EquipmentCenter
) : FlowCollector<List<String>> {
    override suspend fun emit(value: List<String>) {
        // Clearing first makes the collection hold only the latest list rather than piling up
        // earlier ones.
        center.eventReads.clear()
        center.eventReads.addAll(value)
    }
}
