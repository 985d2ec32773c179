/*
 * A flow that hands collection to the wrapped IoTResult flow and converts each result into a
 * linkage list through LinkageMapCollector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult
import com.minelia.vss.bean.LinkageState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Linkage Flow，用于收集请求到的数据，并转为List<LinkageState>
 *
 * @property flow Flow<IoTResult>
 * @constructor
 */
class LinkageFlow(private val flow: Flow<IoTResult>, private val vm: DeviceDescVm) :
    Flow<List<LinkageState>?> {
    /**
     * One list is emitted downstream for each upstream IoTResult.
     */
    override suspend fun collect(collector: FlowCollector<List<LinkageState>?>) =
        flow.collect(LinkageMapCollector(collector, vm))
}
