/*
 * Forwards the logUserId value from each Preferences snapshot to a wrapped String? collector.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences

import com.minelia.vss.local.logUserId

import kotlinx.coroutines.flow.FlowCollector

class GenericLogUserIdCollector<T>(private val collector: FlowCollector<String?>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Each value must be a Preferences, and an absent key is forwarded as null.
        collector.emit((value as Preferences)[logUserId])
    }

}
