/*
 * Maps each raw properties result from the source flow to a DeviceDesc, decoded with the given
 * Moshi adapter; nothing runs until it is collected.
 */
package com.minelia.vss.bean

import com.squareup.moshi.JsonAdapter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class FeiyanDeviceQueryPropertiesMap(
    private val source: Flow<Any?>,
    private val adapter: JsonAdapter<DeviceDesc>,
) : Flow<DeviceDesc?> {
    override suspend fun collect(collector: FlowCollector<DeviceDesc?>) {
        source.collect(FeiyanDeviceQueryPropertiesMapCollector(collector, adapter))
    }
}
