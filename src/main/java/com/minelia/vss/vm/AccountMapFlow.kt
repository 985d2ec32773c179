/*
 * Wraps a Preferences flow so that each collection maps every snapshot to its logAccount value
 * through AccountMapCollector.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AccountMapFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(AccountMapCollector<Unit>(collector))
    }
}
