/*
 * A cold flow that maps each raw status result from the source to its integer status.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class FeiyanDeviceQueryStatusMap(private val source: Flow<Any?>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(FeiyanDeviceQueryStatusMapCollector(collector))
    }
}
