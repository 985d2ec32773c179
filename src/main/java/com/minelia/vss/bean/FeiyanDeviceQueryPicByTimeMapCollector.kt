package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

// Emits the URL of the last picture in the result's picture list.
public class FeiyanDeviceQueryPicByTimeMapCollector(private val downstream: FlowCollector<String>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val ioTResult = value as IoTResult
        // The !! throws a NullPointerException when the result carries no data.
        val data = JSONObject(ioTResult.dataJsonStr!!)
        val pictureUrlArray = data.getJSONArray("pictureList")
        // The last list entry wins. With an empty pictureList the index becomes -1 and
        // getJSONObject throws a JSONException.
        val url = pictureUrlArray.getJSONObject(pictureUrlArray.length() - 1).getString("pictureUrl")
        downstream.emit(url)
    }
}
