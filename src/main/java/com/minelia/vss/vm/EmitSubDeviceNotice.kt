package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice

import kotlinx.coroutines.flow.FlowCollector

/**
 * 子设备通知出错时的发送逻辑
 *
 * @param collector FlowCollector<Pair<String, Boolean>>
 * @param e Throwable
 * @param subDevice FeiyanDevice
 * @param open Boolean
 */
internal suspend fun emitSubDeviceNotice(
    collector: FlowCollector<Pair<String, Boolean>>,
    e: Throwable,
    subDevice: FeiyanDevice,
    open: Boolean
) {
    // As in emitFeiyanNotice, a failed sub-device request emits the reverse of open.
    collector.emit(subDevice.equipmentId to !open)
}
