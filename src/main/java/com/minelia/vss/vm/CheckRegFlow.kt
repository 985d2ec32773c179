/*
 * Maps each source response to true only when its code is 200 and its data equals true, otherwise
 * false.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

internal class CheckRegFlow(private val source: Flow<IoTResponse>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.map { it.code == 200 && (it.data == true) }
            .collect(collector)
    }
}
