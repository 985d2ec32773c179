/*
 * Maps each IoT response to a pair of share-section lists and forwards it downstream. A non-200
 * code goes to ShareSection.subList(null).
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.ShareSection
import kotlinx.coroutines.flow.FlowCollector
import java.net.HttpURLConnection

class SharesMapCollector(
    private val collector: FlowCollector<Pair<List<ShareSection>, List<ShareSection>>>,
    private val vm: ShareVm
) : FlowCollector<IoTResponse> {
    override suspend fun emit(value: IoTResponse) {
        val pair = if (value.code != HttpURLConnection.HTTP_OK) {
            ShareSection.subList(null)
        } else {
            val pageData =
                vm.pageAdapter.fromJson(value.data.toString())
            ShareSection.subList(pageData?.data)
        }
        collector.emit(pair)
    }
}
