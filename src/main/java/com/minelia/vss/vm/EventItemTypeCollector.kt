/*
 * Ends the event item chain by storing each received item in the view model's _eventItem1.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.Event
import kotlinx.coroutines.flow.FlowCollector

class EventItemTypeCollector(private val vm: EventDescVm) : FlowCollector<Event.EventItem> {
    override suspend fun emit(value: Event.EventItem) {
        vm._eventItem1.value = value
    }
}
