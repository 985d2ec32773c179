/*
 * Flow of picture URLs built on an IoTResult flow. Each collect wraps the downstream collector in
 * a PicUrlCollector, so one picture lookup runs for every upstream result.
 */
package com.minelia.vss.bean

import com.minelia.vss.remote.iot.LinkVisualAPI
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PicUrlFlow(
    private val upstream: Flow<IoTResult>, private val api: LinkVisualAPI,
    private val device: FeiyanDevice
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        return upstream.collect(
            PicUrlCollector(
                collector = collector,
                api = api,
                device = device
            )
        )
    }
}
