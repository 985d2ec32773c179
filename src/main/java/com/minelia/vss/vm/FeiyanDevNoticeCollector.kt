/*
 * Pushes alarm-push states, keyed by equipment ID, into the view model's notice collector, first
 * for the device and then for each of its sub-devices.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

class FeiyanDevNoticeCollector(
    private val device: FeiyanDevice,
    private val vm: DeviceDescVm
) {
    /**
     * Flows are collected one after another; a failing flow reports false for that device instead
     * of ending the run, and a null sub-device list skips the loop.
     */
    suspend fun run() {
        // 收集主设备的告警推送状态
        device.getAlarmPushState()
            .map { device.equipmentId to it }
            .catch { emit(device.equipmentId to false) }
            .flowOn(vm.environment)
            .collect(vm._notice)

        // 收集子设备的告警推送状态
        device.subDevices?.forEach { subDevice ->
            subDevice.getAlarmPushState()
                .map { subDevice.equipmentId to it }
                .catch { emit(subDevice.equipmentId to false) }
                .flowOn(vm.environment)
                .collect(vm._notice)
            // Waits 100 ms between sub-devices.
            delay(100)
        }
    }
}
