/*
 * Pairs time-of-day with record type, debouncing 300 ms before updating the fragment's date
 * display.
 */
package com.minelia.vss.action

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce

internal suspend fun RecordFragment.observeConditions() {
    conditionVm.timeInDay.combine(conditionVm.recordType) { a, b -> a to b }
        .debounce(300).collect(DateTextCollector(this))
}
