/*
 * Reads the device-type JSON asset through the center when invoked.
 */
package com.minelia.vss.vm

@Suppress("unused")
class LoadDeviceTypes internal constructor(
    private val center: EquipmentCenter
) {
    suspend operator fun invoke() = center.readAssetsJson("ZNEventDeviceType.json")
}
