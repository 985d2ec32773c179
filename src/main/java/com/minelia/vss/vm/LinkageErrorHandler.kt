/*
 * Handles a failure by emitting an empty state list and ignoring the Throwable itself.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.LinkageState
import kotlinx.coroutines.flow.FlowCollector

class LinkageErrorHandler {
    suspend fun handle(collector: FlowCollector<List<LinkageState>>, e: Throwable) {
        collector.emit(emptyList())
    }
}
