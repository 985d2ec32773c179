/*
 * Turns each IoTResult into at most one Event.EventItem. It parses dataJsonStr as an Event with
 * the view model's Moshi adapter, picks the entry whose eventId equals vm.messageData's, attaches
 * the device and a display name, then emits it downstream.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.FlowCollector

internal class EventByFeiyanDevMapCollector(
    private val collector: FlowCollector<Event.EventItem?>,
    private val vm: EventDescVm,
    private val device: FeiyanDevice
) : FlowCollector<IoTResult> {
    override suspend fun emit(value: IoTResult) {
        val eventItem = vm.moshi.adapter(Event::class.java).run {
            // Yields null when parsing gives null, eventList is null or no eventId matches; the !!
            // throws if dataJsonStr or messageData is null.
            fromJson(value.dataJsonStr!!)?.eventList?.find {
                it.eventId == vm.messageData!!.eventId
            }?.apply {
                this.device = this@EventByFeiyanDevMapCollector.device
                // Name falls back from the matching sub-device's subDeviceName to nickName, then
                // productName, and may still be null.
                this.nickname = this@EventByFeiyanDevMapCollector.device.subDevices?.find {
                    it.iotId == this.iotId
                }?.subDeviceName ?: this@EventByFeiyanDevMapCollector.device.nickName
                    ?: this@EventByFeiyanDevMapCollector.device.productName
            }
        }
        collector.emit(eventItem)
    }
}
