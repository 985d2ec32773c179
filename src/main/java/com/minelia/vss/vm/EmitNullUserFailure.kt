/*
 * Ignores the throwable and emits one null user to the collector.
 */
package com.minelia.vss.vm

import com.minelia.vss.bean.User
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<User?>.emitNullUser(e: Throwable) {
    this.emit(null)
}
