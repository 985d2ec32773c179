/*
 * Forwards each non-empty string to the wrapped collector and silently drops empty ones.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

class NonBlankEventReadCollector internal constructor(
    private val collector: FlowCollector<String>
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Only non-empty values are passed on
        if (!value.isNullOrEmpty()) {
            collector.emit(value)
        }
    }
}
