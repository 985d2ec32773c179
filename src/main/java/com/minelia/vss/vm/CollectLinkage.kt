/*
 * Requests linkage arm state, parses it through LinkageFlow and pushes results into the view model
 * via LinkageCollector; LinkageErrorHandler only sees request and parsing failures.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Equipment
import com.minelia.vss.remote.iot.LinkVisualAPI

import kotlinx.coroutines.flow.catch

/**
 * 从设备请求并收集Linkage
 *
 * @param equipment Equipment
 * @param vm DeviceDescVm
 */
internal suspend fun collectLinkage(
    equipment: Equipment,
    vm: DeviceDescVm
) {
    LinkVisualAPI.getInstance()
        .sendRequest(LinkageArmStateCallback(equipment))
        .let {
            LinkageFlow(it, vm)
        }.catch { LinkageErrorHandler().handle(this, it) }
        .collect(LinkageCollector(vm))
}
