/*
 * Turns each Preferences snapshot into its netPush Boolean and passes it on to the wrapped
 * collector.
 */
package com.minelia.vss.vm

import androidx.datastore.preferences.core.Preferences

import com.minelia.vss.local.netPush

import kotlinx.coroutines.flow.FlowCollector

class NetPushCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {
    /**
     * Each value must be a Preferences for the cast to succeed.
     */
    override suspend fun emit(value: T) {
        // An unset preference counts as enabled.
        collector.emit((value as Preferences)[netPush] ?: true)
    }

}
