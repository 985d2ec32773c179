package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the first failed result, or the last result if all succeeded.
 */
private suspend fun FlowCollector<ApiResult<Any>>.emitCombined(
    results: Array<ApiResult<Any>>
) {
    // An empty array has no result to emit.
    if (results.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")
    var accumulator: ApiResult<Any> = results[0]
    for (index in 1..results.lastIndex) {
        val result = results[index]
        val first = accumulator
        // Once a failure is held, later results are skipped. For example, [ok, fail, ok] emits
        // fail.
        if (first.isSuccess) {
            accumulator = result
        }
    }
    emit(accumulator)
}
