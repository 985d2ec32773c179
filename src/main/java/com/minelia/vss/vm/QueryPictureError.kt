/*
 * Declares a private suspend handler that takes a Unit flow collector and a throwable.
 */
package com.minelia.vss.vm

import kotlinx.coroutines.flow.FlowCollector

private suspend fun queryPictureError(subscriber: FlowCollector<Unit>, e: Throwable) {
}
