/*
 * Adapts a flow of IoT responses into a flow of share-section list pairs. Each collection hands
 * the per-response mapping to a SharesMapCollector built with the view model.
 */
package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse
import com.minelia.vss.bean.ShareSection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SharesFlow(
    private val upstream: Flow<IoTResponse>,
    private val vm: ShareVm
) : Flow<Pair<List<ShareSection>, List<ShareSection>>> {
    override suspend fun collect(collector: FlowCollector<Pair<List<ShareSection>, List<ShareSection>>>) {
        upstream.collect(SharesMapCollector(collector, vm))
    }
}
