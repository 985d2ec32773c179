/*
 * Emits a default-constructed ApiResult on unregister failure, ignoring the exception itself.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<ApiResult<*>>.onUnregisterError(e: Throwable) {
    emit(ApiResult<String>())
}
