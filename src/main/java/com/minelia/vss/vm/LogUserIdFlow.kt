/*
 * Each collect call subscribes to the preferences flow through a LogUserIdCollector, so collectors
 * receive the log user id from each snapshot.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LogUserIdFlow internal constructor(
    private val upstream: Flow<Preferences>
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(LogUserIdCollector(collector))
    }
}
