/*
 * Turns each IoT result into the event item that matches the view model's current message, or into
 * null, and forwards it to the wrapped collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import com.minelia.vss.bean.FeiyanDevice
import com.minelia.vss.bean.IoTResult
import kotlinx.coroutines.flow.FlowCollector

class EventItemMapCollector(private val collector: FlowCollector<Event.EventItem?>, private val vm: EventDescVm, private val device: FeiyanDevice) : FlowCollector<IoTResult> {
    override suspend fun emit(value: IoTResult) {
        val adapter = vm.moshi.adapter(Event::class.java)
        // dataJsonStr must be non-null here, and a null parse result or no matching eventId gives
        // null.
        val result = adapter.fromJson(value.dataJsonStr!!)
        // pick the event matching the current message and attach the device to it
        val eventItem = result?.eventList?.firstOrNull { it.eventId == vm.messageData!!.eventId }?.also {
            it.device = device
            it.nickname = device.nickName ?: device.productName
        }
        collector.emit(eventItem)
    }
}
