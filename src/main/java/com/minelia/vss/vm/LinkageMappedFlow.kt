/*
 * Adapts a flow of IoT results into a flow of linkage state lists, mapping each upstream value
 * through LinkageMappedCollector once collected.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LinkageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LinkageMappedFlow(
    private val upstream: Flow<IoTResult>, private val vm: DeviceDescVm
) : Flow<List<LinkageState>> {
    override suspend fun collect(collector: FlowCollector<List<LinkageState>>) {
        upstream.collect(LinkageMappedCollector(collector, vm))
    }
}
