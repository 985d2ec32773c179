/*
 * Flow block that emits one empty device list into the collector it extends.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector

internal class EmptyDeviceListBlock {
    suspend operator fun FlowCollector<List<FeiyanDevice>>.invoke() {
        emit(emptyList())
    }
}
