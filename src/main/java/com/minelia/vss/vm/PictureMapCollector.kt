/*
 * Downloads the picture string for each value into path, then forwards Unit downstream; values are
 * cast to String, so other types throw.
 */
package com.minelia.vss.vm

import com.minelia.vss.utils.FileUtil
import kotlinx.coroutines.flow.FlowCollector

internal class PictureMapCollector<T>(
            private val collector: FlowCollector<Unit>,
            private val path: String
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        FileUtil.downloadPicture(value as String, path)
        collector.emit(Unit)
    }
}
