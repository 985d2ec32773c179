/*
 * Turns each preferences snapshot into its stored log user id and forwards it downstream.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences

import com.minelia.vss.local.logUserId

import kotlinx.coroutines.flow.FlowCollector

class LogUserIdCollector internal constructor(
    private val collector: FlowCollector<String?>
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Null is forwarded when the key is absent, so collectors must handle a missing id.
        val logId = value[logUserId]
        collector.emit(logId)
    }
}
