/*
 * Catch handler that emits any error as IoTResult.Error, so the flow still yields a result.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.FlowCollector

internal class ConfirmShareErrorHandler : suspend (FlowCollector<IoTResult>, Throwable)->Unit {

    override suspend fun invoke(c: FlowCollector<IoTResult>, e: Throwable) {
        c.emit(IoTResult.Error(e))
    }
}
