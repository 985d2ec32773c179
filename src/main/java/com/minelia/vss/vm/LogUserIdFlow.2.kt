/*
 * Exposes a flow of logUserId values by collecting the source through GenericLogUserIdCollector.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GenericLogUserIdFlow<out T>(private val source: Flow<T>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect(GenericLogUserIdCollector(collector))
    }
}
