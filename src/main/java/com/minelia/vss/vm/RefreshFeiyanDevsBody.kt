/*
 * Refreshes the Feiyan device list for a user, clearing it and signalling completion when no user
 * id is known.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.FeiyanDevice
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEmpty

/** 刷新飞燕设备列表，无用户时直接结束 */
internal suspend fun EquipmentCenter.refreshFeiyanDevsBody(userId: String?) {
    // An explicit userId wins; otherwise the current userIdFlow value is used.
    val uid = userId ?: userIdFlow.value
    if (uid.isNullOrEmpty()) {
        _feiyanDevices.value = emptyList()
        refreshStateFinished.emit(true)
        return
    }
    val devs = queryDevices()
    // Each device gets user, alias and sub data before all are combined; flowOn runs that upstream
    // on environment, and empty or failing flows go to dedicated blocks.
    devs.map {
        it.setDeviceInfo(uid, aliasDao, subAdapter)
    }.toTypedArray()
        .let { FeiyanDeviceCombineFlow(it, this) }
        .flowOn(environment)
        .onEmpty(feiyanOnEmpty())
        .catch(feiyanOnError())
        .collect(FeiyanDevicesCollector(this))
}

private fun feiyanOnEmpty(): suspend FlowCollector<List<FeiyanDevice>>.() -> Unit = { with(EmptyDeviceListBlock()) { invoke() } }

private fun feiyanOnError(): suspend FlowCollector<List<FeiyanDevice>>.(Throwable) -> Unit = { with(EmptyDeviceListCatchBlock()) { invoke(it) } }
