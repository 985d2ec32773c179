package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits status 0 when querying the device status fails.
 */
internal class QueryStatusErrorHandler {
    /**
     * e is never inspected; every failure, of any kind, becomes status 0.
     */
    suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        collector.emit(0)
    }
}
