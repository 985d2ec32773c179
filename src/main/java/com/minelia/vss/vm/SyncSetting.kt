package com.minelia.vss.vm

import com.minelia.vss.remote.iot.LinkVisualAPI
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Sends each stored alarm-push setting to the cloud subscription while a user is logged in. */
internal fun syncSetting(setting: Flow<Boolean>, center: EquipmentCenter) = setting.map { open ->
    if (center.userIdFlow.value != null) LinkVisualAPI.instance.run { sendRequest2 { setSubscribe(open, it) } } else null
}
