/*
 * Reads the integer "status" field from each result's JSON payload and emits it; a null payload
 * throws IllegalStateException.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

public class FeiyanDeviceQueryStatusMapCollector(private val downstream: FlowCollector<Int>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val it = value as IoTResult
        val status = JSONObject(checkNotNull(it.dataJsonStr)).getInt("status")
        downstream.emit(status)
    }
}
