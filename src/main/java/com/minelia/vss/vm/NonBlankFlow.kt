/*
 * Nullable counterpart: each collect subscribes upstream through NonBlankFlowCollector, so nulls
 * and empty strings are filtered out.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonBlankFlow internal constructor(
    private val upstream: Flow<String?>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(NonBlankFlowCollector(collector))
    }
}
