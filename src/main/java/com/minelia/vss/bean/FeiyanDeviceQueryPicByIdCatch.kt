package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

// Falls back to an empty picture URL when the query fails.
internal suspend fun FlowCollector<String>.onQueryPicByIdError(throwable: Throwable) {
    // The throwable is not rethrown or logged, so downstream sees only this value.
    emit("")
}
