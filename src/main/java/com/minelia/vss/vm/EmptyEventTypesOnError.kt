/*
 * Recovers a failed event-type flow by emitting a single empty list instead.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

class EmptyEventTypesOnError internal constructor() {
    suspend operator fun invoke(collector: FlowCollector<List<String>>, e: Throwable) {
        collector.emit(emptyList<String>())
    }
}
