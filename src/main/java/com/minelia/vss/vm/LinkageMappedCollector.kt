/*
 * Turns each IoT result into a linkage state list and passes it to the wrapped collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LinkageState
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

internal class LinkageMappedCollector(
    private val collector: FlowCollector<List<LinkageState>>, private val vm: DeviceDescVm
) : FlowCollector<IoTResult> {
    override suspend fun emit(value: IoTResult) {
        val lookStates = if (value.isSuccess)
            // On success, data.Params is parsed with vm.linkageAdapter and a null parse becomes
            // empty; a failure emits an empty list.
            vm.linkageAdapter.fromJson(JSONObject(value.dataJsonStr!!).getJSONObject("data").getString("Params")).orEmpty() else listOf()
        collector.emit(lookStates)
    }
}
