package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

class AlarmPushStateCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any value that is not an IoTResult throws ClassCastException here and ends the
        // collection.
        value as IoTResult
        // Push is on only when the notice mode reports both message and notice
        collector.emit(value is IoTResult.Result && value.dataJsonStr == "MESSAGE_AND_NOTICE")
    }
}
