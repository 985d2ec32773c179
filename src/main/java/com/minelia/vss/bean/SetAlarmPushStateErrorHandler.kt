package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits false when setting the alarm push state fails.
 */
internal class SetAlarmPushStateErrorHandler {
    /**
     * e is ignored; every failure, of any kind, becomes a single false.
     */
    suspend operator fun invoke(collector: FlowCollector<Boolean>, e: Throwable) {
        collector.emit(false)
    }
}
