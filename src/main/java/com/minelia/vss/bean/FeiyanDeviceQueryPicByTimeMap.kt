/*
 * A cold flow: collecting it collects the source and turns each raw by-time result into a picture
 * URL string.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

public class FeiyanDeviceQueryPicByTimeMap(private val source: Flow<Any?>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        source.collect(FeiyanDeviceQueryPicByTimeMapCollector(collector))
    }
}
