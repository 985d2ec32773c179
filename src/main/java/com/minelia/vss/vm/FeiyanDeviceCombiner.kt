/*
 * Groups one snapshot of devices into parents. Top-level devices are keyed by name, and each sub
 * device joins the parent named by its first 12 characters or is passed to center.unbound. Parents
 * are then emitted in first-seen order with their children sorted.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector

internal class FeiyanDeviceCombiner(private val center: EquipmentCenter) {
    suspend operator fun invoke(collector: FlowCollector<List<FeiyanDevice>>, devices: Array<FeiyanDevice>) {
        val temp = ArrayList<FeiyanDevice>()
        devices.forEach {
            if (!it.subDevice) {
                temp.add(it)
            }
        }
        // Sized so the 0.75 load factor avoids rehashing: 20 parents gives 27. A duplicate name
        // keeps the later device in the first slot.
        val newMap = LinkedHashMap<String, FeiyanDevice>((temp.size / 0.75f + 1).toInt().coerceAtLeast(16)).apply {
            temp.forEach {
                this[it.deviceName] = it
            }
        }
        devices.forEach { device ->
            if (device.subDevice) {
                // The parent is looked up by the first 12 characters of the sub device's name
                val deviceName = device.deviceName.take(12)
                if (newMap.containsKey(deviceName)) {
                    newMap[deviceName]?.addChild(device)
                } else {
                    center.unbound(device)
                }
            }
        }
        val array = newMap.values.map {
            // Only lists with two or more children are sorted.
            if (it.subDevices != null && it.subDevices?.size!! > 1) {
                it.subDevices?.sortWith(DeviceNameComparator())
            }
            it
        }
        collector.emit(array)
    }
}
