/*
 * Catch-style error handler that emits a default ApiResult, so the exception and its message are
 * dropped.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal class SignOutErrorHandler : suspend (FlowCollector<ApiResult<*>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ApiResult<*>>, e: Throwable) {
        collector.emit(ApiResult<Any>())
    }
}
