/*
 * Turns any throwable into a single null alias emission for the collector.
 */
package com.minelia.vss.bean

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<DeviceAlias?>.emitNullOnError(e: Throwable) {
    this.emit(null)
}
