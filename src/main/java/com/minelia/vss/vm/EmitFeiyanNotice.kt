package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice

import kotlinx.coroutines.flow.FlowCollector

/**
 * 飞燕设备通知出错时的发送逻辑
 *
 * @param collector FlowCollector<Pair<String, Boolean>>
 * @param e Throwable
 * @param device FeiyanDevice
 * @param open Boolean
 */
internal suspend fun emitFeiyanNotice(
    collector: FlowCollector<Pair<String, Boolean>>,
    e: Throwable,
    device: FeiyanDevice,
    open: Boolean
) {
    // On error the reverse of open is emitted, so the requested change counts as not applied.
    collector.emit(device.equipmentId to !open)
}
