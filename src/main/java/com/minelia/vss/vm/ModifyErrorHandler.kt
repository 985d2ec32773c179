/*
 * Catch-style error handler: it turns a thrown error into an ApiResult carrying the exception's
 * message, which may be null.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal class ModifyErrorHandler : suspend (FlowCollector<ApiResult<*>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ApiResult<*>>, e: Throwable) {
        collector.emit(ApiResult<Any>(resultMessage = e.message))
    }
}
