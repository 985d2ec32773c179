/*
 * Fetches one device's picture into path, choosing the route by the device's concrete type; other
 * Equipment types do nothing.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.NetDevice
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

internal class QueryPictureTask(
        private val device: Equipment,
        private val center: EquipmentCenter,
        private val path: String
) {
    suspend fun run() {
        if (device is NetDevice) {
            // Network-device downloads run directly on the center's environment context.
            withContext(center.environment) {
                downloadNetPicture(device, path)
            }
        } else if (device is FeiyanDevice) {
            // Null picture entries are dropped, downloads run on the environment context, and any
            // error ends the flow silently; collect() only drives it.
            PictureMapFlow(device.queryPicById().filterNotNull(), path)
                    .flowOn(center.environment)
                    .catch { }
                    .collect()
        }
    }
}
