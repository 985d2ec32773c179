package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.ApiResult

import kotlinx.coroutines.flow.FlowCollector

// Maps each IoTResponse into an ApiResult before passing it downstream.
class ShareVmShareByEmailMapCollector(val collector: FlowCollector<ApiResult<out Any>>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // A null or non-IoTResponse value makes this cast throw, failing the collection.
        collector.emit((value as IoTResponse).run {
            ApiResult(code, localizedMsg, data)
        })
    }
}
