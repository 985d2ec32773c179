/*
 * Forwards each Preferences snapshot downstream as its logAccount value, which is null when that
 * key is absent.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences
import com.minelia.vss.local.logAccount
import kotlinx.coroutines.flow.FlowCollector

class AccountMapCollector<T>(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(it: Preferences) {
        collector.emit(it[logAccount])
    }
}
