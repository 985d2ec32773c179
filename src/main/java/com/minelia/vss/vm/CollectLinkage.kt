package com.minelia.vss.vm

import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback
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
        .sendRequest(LinkageRequest(equipment))
        .let {
            // With catch after LinkageFlow, parse errors are handled too; exceptions thrown inside
            // LinkageCollector are downstream and are not caught.
            LinkageFlow(it, vm)
        }.catch { LinkageErrorHandler().handle(this, it) }
        .collect(LinkageCollector(vm))
}

/** Reads the device's linkage states: the DisableLinkage service answers them in data.Params. */
internal class LinkageRequest(private val equipment: Equipment) : (IoTCallback) -> Unit {
    override fun invoke(it: IoTCallback) = LinkVisualAPI.instance.queryARMState(equipment.equipmentId, it)
}
