/*
 * Converts a flow of raw responses into ApiResult values by collecting them through
 * ShareVmShareByEmailMapCollector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.ApiResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShareVmShareByEmailMapFlow(val flow: Flow<Any?>) : Flow<ApiResult<out Any>> {
    override suspend fun collect(collector: FlowCollector<ApiResult<out Any>>) {
        // Each upstream value must be an IoTResponse, because the wrapper casts it before
        // emitting.
        var downstream = ShareVmShareByEmailMapCollector(collector)
        flow.collect(downstream)
    }
}
