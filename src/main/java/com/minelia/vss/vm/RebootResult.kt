package com.minelia.vss.vm

import com.minelia.vss.bean.IoTResult

/**
 * Reboot result
 *
 * @param vm DeviceDescVm
 * @return IoTResult
 */
internal suspend fun rebootResult(
    vm: DeviceDescVm
): IoTResult = vm.currentDevice?.reboot() ?: IoTResult.Error(Throwable("not found target"))
