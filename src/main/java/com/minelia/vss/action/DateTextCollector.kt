/*
 * Shows each collected date and record-type pair in the fragment's date label, then forwards both
 * values to the current window.
 */
package com.minelia.vss.action

import com.minelia.vss.bean.RecordType
import kotlinx.coroutines.flow.FlowCollector

internal class DateTextCollector(private val fragment: RecordFragment) :
    FlowCollector<Pair<String, Int>> {
    override suspend fun emit(value: Pair<String, Int>) {
        // Nothing is shown while the normal UI is absent.
        fragment.normalUi?.tvCurDate?.text =
            java.lang.String.format("%s  %s", value.first, fragment.getString(RecordType.getTypeDesc(value.second)))
        fragment.currentWindow?.onPlayConditionsChanged(value.first, value.second)
    }
}
