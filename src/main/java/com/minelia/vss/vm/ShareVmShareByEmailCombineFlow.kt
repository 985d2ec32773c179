@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.combineInternal

// Combines the per-request share results into a single ApiResult stream.
class ShareVmShareByEmailCombineFlow(val flows: Array<Flow<ApiResult<out Any>>>) : Flow<ApiResult<out Any>> {
    override suspend fun collect(collector: FlowCollector<ApiResult<out Any>>) {
        // Nothing is emitted until every flow has produced a value; after that, each new value
        // from any flow emits the first failed result, or the last flow's when none failed.
        collector.combineInternal(
            flows,
            { with(flows) { arrayOfNulls(size) } }
        ) { results -> emit(results.firstOrNull { !it.isSuccess() } ?: results.last()) }
    }
}
