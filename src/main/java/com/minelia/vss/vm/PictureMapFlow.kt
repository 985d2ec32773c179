/*
 * Flow of Unit that downloads each picture string from the source into path, emitting once per
 * download.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PictureMapFlow(
        private val flow: Flow<String>,
        private val path: String
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        flow.collect(PictureMapCollector(collector, path))
    }
}
