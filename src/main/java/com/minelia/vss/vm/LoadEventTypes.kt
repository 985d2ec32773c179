/*
 * Reads the event-type JSON asset through the center when invoked.
 */
package com.minelia.vss.vm

@Suppress("unused")
class LoadEventTypes internal constructor(
    private val center: EquipmentCenter
) {
    suspend operator fun invoke() = center.readAssetsJson("ZNEventEventType.json")
}
