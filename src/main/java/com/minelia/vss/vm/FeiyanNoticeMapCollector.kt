/*
 * Turns a Boolean flow into pairs of equipment id and state for the wrapped collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice

import kotlinx.coroutines.flow.FlowCollector

class FeiyanNoticeMapCollector(
    private val collector: FlowCollector<Pair<String, Boolean>>,
    private val device: FeiyanDevice,
    private val open: Boolean
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // The state is true only when both the value and open are true.
        collector.emit((device.equipmentId to (value && open)))
    }
}
