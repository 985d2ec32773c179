/*
 * Exposes a flow of IoT results as a flow of success flags.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AlarmPushStateMappedFlow(
    private val upstream: Flow<IoTResult?>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect starts a fresh collection of the upstream flow.
        upstream.collect(AlarmPushStateMapCollector<IoTResult?>(collector))
    }
}
