package com.minelia.vss.vm

import com.minelia.vss.bean.ReadEvent
import kotlinx.coroutines.flow.FlowCollector

// Stores the event as read for the user, then reports success.
internal suspend fun FlowCollector<Boolean>.readEventFlow(
    eventId: String,
    userId: String,
    vm: EventDescVm
) {
    vm.database.eventReadDao().insert(
        ReadEvent(
            eventId = eventId,
            userId = userId
        )
    )
    vm.dataCenter.eventReads.add(eventId) // lists loaded later in this run see it read too
    // Emitted only after the insert returns, so true means the row was stored.
    this.emit(value = true)
}
