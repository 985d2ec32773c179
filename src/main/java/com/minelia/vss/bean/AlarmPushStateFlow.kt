/*
 * Turns a flow of IoTResult into a flow of Boolean push states by wrapping each downstream
 * collector in an AlarmPushStateCollector.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AlarmPushStateFlow(private val upstream: Flow<IoTResult>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(AlarmPushStateCollector(collector))
    }
}
