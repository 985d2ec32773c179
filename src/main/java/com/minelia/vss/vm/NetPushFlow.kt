/*
 * Maps a source flow to netPush Boolean values through NetPushCollector, once per collection.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NetPushFlow<out T>(private val source: Flow<T>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(NetPushCollector(collector))
    }
}
