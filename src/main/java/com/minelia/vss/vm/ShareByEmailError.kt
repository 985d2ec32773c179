/*
 * Reports a failure downstream as an ApiResult carrying the throwable's message.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ApiResult<Any>>.shareByEmailError(e: Throwable) {
    emit(ApiResult(resultMessage = e.message))
}
