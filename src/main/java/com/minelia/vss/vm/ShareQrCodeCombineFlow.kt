/*
 * Joins several string-result flows into one: each combined emission keeps the first result's
 * other fields and joins every resultData with "&&&&" between them.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

class ShareQrCodeCombineFlow(
    private val flows: Array<out Flow<ApiResult<String>>>
) : Flow<ApiResult<String>> {
    override suspend fun collect(collector: FlowCollector<ApiResult<String>>) {
        combine(flows.asIterable()) {
            if (it.isEmpty()) {
                throw UnsupportedOperationException("Empty array can't be reduced.")
            } else {
                var result = it[0]
                for (i in 1..it.lastIndex) {
                    // Null data counts as empty, so "a", null, "b" gives "a&&&&&&&&b".
                    result = result.copy(
                        resultData = (result.resultData ?: "") + "&&&&" + (it[i].resultData
                            ?: "")
                    )
                }
                result
            }
        }
            .collect(collector)
    }

}
