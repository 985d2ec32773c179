/*
 * Forwards a value only when it is neither null nor empty; whitespace-only strings such as " "
 * still pass.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

class NonBlankFlowCollector internal constructor(
    private val collector: FlowCollector<String?>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Only non-empty values are passed on
        if (!value.isNullOrEmpty()) {
            collector.emit(value)
        }
    }
}
