/*
 * Ignores the throwable and emits a default-constructed ApiResult to the collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ApiResult<*>>.emitUpdateFailure(e: Throwable) {
    this.emit(ApiResult<Any>())
}
