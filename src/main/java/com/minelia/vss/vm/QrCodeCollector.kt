/*
 * Turns each IoT response into an ApiResult for a QR key and passes it to the wrapped collector. A
 * non-200 code gives a result holding only the localized message.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.ApiResult
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import java.net.HttpURLConnection

class QrCodeCollector(
    private val collector: FlowCollector<ApiResult<String>>
) : FlowCollector<IoTResponse> {
    override suspend fun emit(value: IoTResponse) {
        val result = if (value.code != HttpURLConnection.HTTP_OK) {
            ApiResult<String>(resultMessage = value.localizedMsg)
        } else {
            // The data is parsed as JSON, and getString throws if qrKey is absent, which aborts
            // the collection.
            val jsonObject = JSONObject(value.data.toString())
            ApiResult(resultCode = value.code, resultData = jsonObject.getString("qrKey"))
        }
        collector.emit(result)
    }
}
