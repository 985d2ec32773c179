/*
 * Builds an event item directly from a network alarm message and its device, then stores it in the
 * view model's _eventItem1, and any exception leaves the previous value unchanged.
 */
package com.minelia.vss.vm

import com.minelia.vss.R
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.bean.NetDevice
import com.minelia.vss.utils.TimeUtil

class NetEventItemUpdater(private val device: NetDevice, private val message: NetAlarmEvent, private val vm: EventDescVm) {
    fun update() {
        try {
            with(device) {
                // A chn index outside channels, or null channels, falls back to the device-level
                // equipmentId and devName, so chn 2 with two channels uses the device's own
                // values.
                vm._eventItem1.value =
                    Event.EventItem(channels?.getOrNull(message.chn)?.equipmentId ?: equipmentId,
                        message.date.toString(),
                        TimeUtil.format2(message.date),
                        message.type, null, null,null, null).also { item->
                        item.nickname = channels?.getOrNull(message.chn)?.devName ?: devName
                        item.device = device
                        item.type = vm.dataCenter.eventTypes.find { it.eventType == message.type }?.getTitle(vm.isChina) ?: vm.app.getString(R.string.unknown_type)
                    }
            }
        }catch (e: Exception){
            //ignore
        }
    }
}
