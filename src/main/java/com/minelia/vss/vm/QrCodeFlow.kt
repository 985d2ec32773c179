/*
 * Adapts a flow of IoT responses into a flow of QR-key results by collecting upstream through a
 * QrCodeCollector that wraps the downstream collector.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class QrCodeFlow(private val upstream: Flow<IoTResponse>) : Flow<ApiResult<String>> {
    override suspend fun collect(collector: FlowCollector<ApiResult<String>>) {
        upstream.collect(QrCodeCollector(collector))
    }
}
