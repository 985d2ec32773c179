/*
 * Handles a failed IPC event query by emitting null to the collector and ignoring the throwable.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import kotlinx.coroutines.flow.FlowCollector

class IpcEventErrorHandler {
    suspend fun onError(collector: FlowCollector<Event.EventItem?>, e: Throwable) {
        collector.emit(null)
    }
}
