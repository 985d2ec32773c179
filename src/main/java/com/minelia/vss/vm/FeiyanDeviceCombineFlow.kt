/*
 * Flow of parent device lists that combines several single-device flows and re-groups them
 * whenever any source emits.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

internal class FeiyanDeviceCombineFlow(
        private val flows: Array<Flow<FeiyanDevice>>,
        private val center: EquipmentCenter
) : Flow<List<FeiyanDevice>> {
    override suspend fun collect(collector: FlowCollector<List<FeiyanDevice>>) {
        val combiner = FeiyanDeviceCombiner(center)
        // combineTransform emits nothing until every source has produced a device; after that,
        // each new value re-runs the combiner with the latest device from every flow.
        combineTransform<FeiyanDevice, List<FeiyanDevice>>(*flows) { combiner(this, it) }.collect(collector)
    }
}
