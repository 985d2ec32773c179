/*
 * Catch handler that emits false for any error instead of rethrowing it.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

internal class CheckRegCatch : suspend (FlowCollector<Boolean>, Throwable)->Unit {
    override suspend fun invoke(c: FlowCollector<Boolean>, e: Throwable) {
        c.emit(false)
    }
}
