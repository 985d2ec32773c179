package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

// Reports failure when marking the event as read throws.
internal suspend fun FlowCollector<Boolean>.readEventCatch(e: Throwable) {
    // The throwable is not passed on; every failure reaches collectors as false.
    this.emit(value = false)
}
