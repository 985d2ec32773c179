/*
 * Switches alarm push on a device, then on each sub device one after another, emitting one
 * id-to-state pair per device.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlin.coroutines.CoroutineContext

// Sets the alarm push state on the device and then on each sub device, reporting every result to _notice.
suspend fun runFeiyanDevNotice(
    device: FeiyanDevice,
    open: Boolean,
    _notice: MutableSharedFlow<Pair<String, Boolean>>,
    environment: CoroutineContext,
) {
    // The reported state is it && open, so closing reports false; on error the pair holds !open,
    // so a failed open reports false.
    device.setAlarmPushState(open).map { device.equipmentId to (it && open) }
        .catch { _notice.emit(device.equipmentId to !open) }
        .flowOn(environment)
        .collect(_notice::emit)
    (device.subDevices ?: return).forEach { subDevice ->
        subDevice.setAlarmPushState(open).map { subDevice.equipmentId to (it && open) }
            .catch { _notice.emit(subDevice.equipmentId to !open) }
            .flowOn(environment)
            .collect(_notice::emit)
        // Pauses 100 ms after each sub device.
        delay(100)
    }
}
