/*
 * Maps each upstream IoTResult to a picture download URL. It reads pictureId from the result JSON,
 * fetches that picture's record through sendRequest2 with a PicResultRequest, then emits the
 * pictureUrl of the first pictureList entry.
 */
package com.minelia.vss.bean

import com.minelia.vss.remote.iot.LinkVisualAPI
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

class PicUrlCollector<T>(
    private val collector: FlowCollector<String>,
    private val api: LinkVisualAPI,
    private val device: FeiyanDevice
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        value as IoTResult
        // Null data makes the !! throw, and a missing pictureId key makes getString throw a
        // JSONException; either one ends collection.
        val picId: String = JSONObject(value.dataJsonStr!!).getString("pictureId")
        // Resolve the triggered picture id to its download url
        val result = api.sendRequest2(PicResultRequest(api, device, picId)) as IoTResult
        // Only index 0 is read, so an empty pictureList throws instead of emitting.
        val url: String =
            JSONObject(result.dataJsonStr!!).getJSONArray("pictureList").getJSONObject(0)
                .getString("pictureUrl")
        collector.emit(value = url)
    }
}
