/*
 * Labels each non-null event item from the flow with its type title, then publishes it through
 * EventItemTypeCollector.
 */
package com.minelia.vss.vm

import com.minelia.vss.R
import com.minelia.vss.bean.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach

class EventItemFlowCollect(private val flow: Flow<Event.EventItem?>, private val vm: EventDescVm) {
    suspend fun collectItems() {
        flow.filterNotNull().onEach {
            // When no event type matches, the localized unknown_type string is used instead.
            val name = vm.dataCenter.eventTypes.find { eventType ->  eventType.eventType == it.eventType }?.getTitle(vm.isChina) ?: vm.app.getString(R.string.unknown_type)
            it.type = name
        }.collect(EventItemTypeCollector(vm))
    }
}
