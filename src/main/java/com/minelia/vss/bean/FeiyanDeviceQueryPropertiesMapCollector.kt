/*
 * Decodes the JSON payload of each raw result into a DeviceDesc with the Moshi adapter and passes
 * it downstream.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.flow.FlowCollector

public class FeiyanDeviceQueryPropertiesMapCollector(
    private val downstream: FlowCollector<DeviceDesc?>,
    private val adapter: JsonAdapter<DeviceDesc>,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null payload throws IllegalStateException, so nothing is emitted for it.
        val it = checkNotNull((value as IoTResult).dataJsonStr)
        downstream.emit(adapter.fromJson(it))
    }
}
