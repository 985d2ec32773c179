/*
 * Turns any throwable into a single false emission for the collector.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Boolean>.emitFalseOnError(e: Throwable) {
    this.emit(false)
}
