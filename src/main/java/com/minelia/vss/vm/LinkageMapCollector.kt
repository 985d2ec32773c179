/*
 * Maps each IoTResult to a linkage list, parsing successful payloads with the view model's adapter
 * and turning failures into an empty list.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LinkageState

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

/**
 * Linkage映射收集器
 *
 * @property collector FlowCollector<List<LinkageState>?>
 * @constructor
 */
class LinkageMapCollector(
    private val collector: FlowCollector<List<LinkageState>?>,
    private val vm : DeviceDescVm
) : FlowCollector<IoTResult> {
    override suspend fun emit(value: IoTResult) {
        collector.emit(
            if (value.isSuccess) {
                // Expects a non-null payload with data.Params as a JSON string; otherwise this
                // throws, which reaches the catch in collectLinkage.
                JSONObject(value.dataJsonStr!!).getJSONObject("data")
                    .getString("Params")
                    .run {
                        vm.linkageAdapter.fromJson(this)
                    }
            } else {
                emptyList()
            }
        )
    }
}
