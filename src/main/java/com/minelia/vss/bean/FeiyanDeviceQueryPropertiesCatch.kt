package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

// Falls back to no description when the query fails.
internal suspend fun FlowCollector<DeviceDesc?>.onQueryPropertiesError(throwable: Throwable) {
    // The throwable is not rethrown, so downstream sees only this null.
    emit(null)
}
