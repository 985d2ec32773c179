/*
 * Maps each upstream IoT result to a Boolean for the downstream collector.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

class AlarmPushStateMapCollector<T> constructor(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        val result = value as IoTResult?
        val res = result is IoTResult.Result && result.isSuccess
        collector.emit(res)
    }
}
