/*
 * Catch handler for a device-list flow that ignores the throwable and emits an empty list instead.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector

internal class EmptyDeviceListCatchBlock {
    suspend operator fun FlowCollector<List<FeiyanDevice>>.invoke(e: Throwable) {
        emit(emptyList())
    }
}
